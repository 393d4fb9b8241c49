/*
 * The same action as the dialog-button variant, for a plain View click: cancel, then open the
 * message package's market page.
 */
package com.renbetix.update;

import android.view.View;

final class OpenMarketViewClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		MessageDialog.dialog.cancel();
		AppUtils.openMarketUrl(AppUtils.buildMarketUrl(AppConfig.messagePackage, "message", AppConfig.packageName));
	}
}
