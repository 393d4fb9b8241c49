/*
 * Holds the one message dialog that the listener classes cancel, and decides whether it should be
 * shown.
 */
package com.renbetix.update;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

public final class MessageDialog {
	static Dialog dialog;
	
	public static View.OnClickListener dismissListener = new DismissViewClickListener();
	public static View.OnClickListener openMarketListener = new OpenMarketViewClickListener();
	
	/**
	 * Shows nothing without a message id, when title and body are both empty, or when this id was
	 * already seen. Otherwise the dialog is built later on the UI thread, so true only means it
	 * was queued.
	 */
	public static boolean showMessageIfAvailable() {
		if (TextUtils.isEmpty(AppConfig.messageId) ||
		(TextUtils.isEmpty(AppConfig.messageTitle) && TextUtils.isEmpty(AppConfig.messageBody)) ||
		Tracker.hasSawMessage(AppConfig.messageId)) {
			return false;
		}
		
		UnionAd.activity.runOnUiThread(new ShowMessageTask(AppConfig.messageTitle, AppConfig.messageBody));
		
		return true;
	}
	
}
