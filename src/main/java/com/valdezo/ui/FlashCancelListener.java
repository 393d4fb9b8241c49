/*
 * Negative-button handler for the missing-Flash dialog; it does nothing, so the dialog simply
 * closes.
 */
package com.valdezo.ui;

import android.content.DialogInterface;

final class FlashCancelListener implements DialogInterface.OnClickListener {

	final FlashChecker owner;
	FlashCancelListener(FlashChecker owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
