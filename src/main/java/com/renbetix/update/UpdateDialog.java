/*
 * Decides whether to offer an update and holds the dialog that the update listeners cancel.
 */
package com.renbetix.update;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import java.math.BigInteger;

public final class UpdateDialog {
	public static View.OnClickListener dismissListener = new UpdateDismissClickListener();
	public static View.OnClickListener upgradeListener = new UpgradeClickListener();
	
    static Dialog dialog;
	
	/**
	 * Queues the dialog only when the server version is newer than the installed one and not yet
	 * seen; a missing title or body falls back to built-in text.
	 */
	public static boolean showUpdateIfAvailable() {
    	// New version available.
    	if(TextUtils.isEmpty(AppConfig.latestVersion) || compareVersions(AppConfig.latestVersion, AppUtils.getAppVersion()) <= 0)
    	    return false;
    	
    	if(Tracker.hasSawUpgrade(AppConfig.latestVersion)) {
    	    	return false;
    	}
    	
    	String title = !TextUtils.isEmpty(AppConfig.versionTitle) ? AppConfig.versionTitle : String.format("<font color='red'><b>New Version %s Released!</b></font>", AppConfig.latestVersion);
    	String message = !TextUtils.isEmpty(AppConfig.versionBody) ? AppConfig.versionBody : String.format("Bugs fixed for some certain devices!");
    	
    	UnionAd.activity.runOnUiThread(new ShowUpdateTask(title, message));
    	return true;
    }
	
	// Compares dotted versions part by part, numeric parts by their value.
	static int compareVersions(String a, String b) {
		String[] as = a.split("\\."), bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			String x = i < as.length ? as[i] : "", y = i < bs.length ? bs[i] : "";
			// Two numeric parts compare by value; any other pair compares as strings, and a
			// missing part is "", which sorts first. "1.10" vs "1.9" is positive since 10 > 9, and
			// "1.2" vs "1.2.0" is negative. Only the sign is meaningful.
			int c = x.matches("\\d+") && y.matches("\\d+") ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
			if (c != 0)
				return c;
		}
		return 0;
	}
}
