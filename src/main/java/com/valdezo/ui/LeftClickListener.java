/*
 * Click handler for the top-left button on the start screen; its onClick is empty, so taps have no
 * effect.
 */
package com.valdezo.ui;

import android.view.View;

final class LeftClickListener implements View.OnClickListener {

	final ControlsLayout controls;
	final FlashChecker owner;
	LeftClickListener(ControlsLayout controls, FlashChecker owner) {
		this.controls = controls;
		this.owner = owner;
	}
	@Override
	public final void onClick(View v) {}
}
