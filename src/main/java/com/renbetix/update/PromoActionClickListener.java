/*
 * Handles "Get it!" on the promo: it closes the dialog, opens the market page of the first game in
 * PromoManager.games, and records the click with the exit flag given at construction.
 */
package com.renbetix.update;

import android.view.View;

final class PromoActionClickListener implements android.view.View.OnClickListener {
	final boolean exit;
	
	PromoActionClickListener(boolean exit) {
		this.exit = exit;
	}
	
	@Override
	public final void onClick(View v) {
		PromoDialog.dialog.cancel();
		AdInfo firstObj = PromoManager.games.get(0);
		AppUtils.openMarketUrl(AppUtils.buildMarketUrl(firstObj.packageName, "single", "c"));
		Tracker.recordClick(firstObj.packageName, "single", exit);
	}
}
