package com.renbetix.update;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

public final class UpdateDialog {
	public static View.OnClickListener dismissListener = new UpdateDismissClickListener();
	public static View.OnClickListener upgradeListener = new UpgradeClickListener();
	
    static Dialog dialog;
	
	public static boolean showUpdateIfAvailable() {
    	// New version available.
    	if(TextUtils.isEmpty(AppConfig.latestVersion) || AppConfig.latestVersion.compareTo(AppUtils.getAppVersion()) <= 0)
    	    return false;
    	
    	if(Tracker.hasSawUpgrade(AppConfig.latestVersion)) {
    	    	return false;
    	}
    	
    	String title = !TextUtils.isEmpty(AppConfig.versionTitle) ? AppConfig.versionTitle : String.format("<font color='red'><b>New Version %s Released!</b></font>", AppConfig.latestVersion);
    	String message = !TextUtils.isEmpty(AppConfig.versionBody) ? AppConfig.versionBody : String.format("Bugs fixed for some certain devices!");
    	
    	UnionAd.activity.runOnUiThread(new ShowUpdateTask(title, message));
    	return true;
    }
	
}
