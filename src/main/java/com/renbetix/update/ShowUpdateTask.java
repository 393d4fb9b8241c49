/*
 * Shows the update AlertDialog on the UI thread with an HTML title and body. "Cancel" only closes
 * it, and "Upgrade" opens the app's market page. The latest version is then marked as seen, so
 * showUpdateIfAvailable will not offer it again.
 */
package com.renbetix.update;

import android.app.AlertDialog;
import android.text.Html;

final class ShowUpdateTask implements Runnable {
	final String title, body;
	
	ShowUpdateTask(String title, String body) {
		this.title = title;
		this.body = body;
	}
	
	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(UnionAd.activity);

		builder.setTitle(Html.fromHtml(title));
		builder.setMessage(Html.fromHtml(body));

		builder.setPositiveButton("Cancel", new UpdateDismissDialogListener());
		builder.setNegativeButton("Upgrade", new UpgradeDialogListener());
		UpdateDialog.dialog = builder.create();
		UnionAd.showDialog(UpdateDialog.dialog);
		Tracker.markUpgradeSeen(AppConfig.latestVersion);
	}
}
