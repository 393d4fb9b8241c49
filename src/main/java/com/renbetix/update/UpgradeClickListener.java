/*
 * Closes the update dialog and opens this app's market page with style "upgrade".
 */
package com.renbetix.update;

import android.view.View;

final class UpgradeClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		UpdateDialog.dialog.cancel();
		AppUtils.openMarketUrl(AppUtils.buildMarketUrl(AppConfig.packageName, "upgrade", "c"));
	}
}
