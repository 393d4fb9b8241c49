/*
 * For the "Upgrade" button: closes the dialog, then opens the market page of AppConfig.packageName
 * with style "upgrade" and campaign "c".
 */
package com.renbetix.update;

import android.content.DialogInterface;

final class UpgradeDialogListener implements android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UpdateDialog.dialog.cancel();
		AppUtils.openMarketUrl(AppUtils.buildMarketUrl(AppConfig.packageName, "upgrade", "c"));
	}
}
