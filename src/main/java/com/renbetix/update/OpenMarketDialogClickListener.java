/*
 * Cancels the message dialog, then opens the market page of the message's package, tagged with
 * style "message" and this app's package as campaign.
 */
package com.renbetix.update;

import android.content.DialogInterface;

final class OpenMarketDialogClickListener implements android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MessageDialog.dialog.cancel();
		AppUtils.openMarketUrl(AppUtils.buildMarketUrl(AppConfig.messagePackage, "message", AppConfig.packageName));
	}
}
