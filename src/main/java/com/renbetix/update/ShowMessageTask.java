/*
 * Builds the message AlertDialog on the UI thread, rendering title and body as HTML, and marks the
 * message id as seen once it is shown.
 */
package com.renbetix.update;

import android.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;

final class ShowMessageTask implements Runnable {
	final String title, body;
	
	ShowMessageTask(String title, String body) {
		this.title = title;
		this.body = body;
	}
	
	@Override
	public final void run() {
		// The dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(UnionAd.activity);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(Html.fromHtml(title));
		}
		if (!TextUtils.isEmpty(body)) {
			builder.setMessage(Html.fromHtml(body));
		}
		
		boolean hasPkgname = !TextUtils.isEmpty(AppConfig.messagePackage);
		// Without a target package the only button reads "OK". With one, this button reads
		// "Cancel" and a "Get it!" button opens that package's market page.
		builder.setPositiveButton(!hasPkgname ? "OK" : "Cancel", new DismissDialogClickListener());
		
		if(hasPkgname)
			builder.setNegativeButton("Get it!", new OpenMarketDialogClickListener());

		MessageDialog.dialog = builder.create();
		UnionAd.showDialog(MessageDialog.dialog);
		Tracker.markMessageSeen(AppConfig.messageId);
	}
}
