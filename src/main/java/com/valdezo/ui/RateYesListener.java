/*
 * Positive-button handler for the rate prompt: opens this app's own store page with a referral
 * naming it as both source and target, then commits the rated flag so later starts in FlashChecker
 * show an ad instead of the prompt.
 */
package com.valdezo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateYesListener implements DialogInterface.OnClickListener {

	final FlashChecker owner;
	RateYesListener(FlashChecker owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final Activity activity = owner.activity;
		final String packageName = owner.activity.getPackageName();
		MarketLinks.openMarketLink(activity, MarketLinks.buildReferralUrl(packageName, packageName));
		SharedPreferences.Editor editor = owner.prefs.edit();
		editor.putBoolean("KEY_IS_RATED", true);
		editor.commit();
	}
}
