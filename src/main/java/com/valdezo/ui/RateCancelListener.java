/*
 * Negative-button handler for the rate prompt; it does nothing, so the rated flag stays unset and
 * the prompt returns on the next start.
 */
package com.valdezo.ui;

import android.content.DialogInterface;

final class RateCancelListener implements DialogInterface.OnClickListener {

	final FlashChecker owner;
	RateCancelListener(FlashChecker owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
