/*
 * Positive-button handler for the missing-Flash dialog: opens the store page for Flash Player with
 * a referral naming this app as the source, then ends the process.
 */
package com.valdezo.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class FlashInstallListener implements DialogInterface.OnClickListener {

	final FlashChecker owner;
	FlashInstallListener(FlashChecker owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final Activity activity = owner.activity;
		MarketLinks.openMarketLink(activity, 
				MarketLinks.buildReferralUrl(activity.getPackageName(), "com.adobe.flashplayer"));
		System.exit(0);
	}
}
