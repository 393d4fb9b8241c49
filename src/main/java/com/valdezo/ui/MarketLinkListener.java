/*
 * Click handler for the bottom-right button on the start screen: assembles a store search link and
 * opens it through MarketLinks.openMarketLink, which may rewrite it for the store app.
 */
package com.valdezo.ui;

import android.view.View;

final class MarketLinkListener implements View.OnClickListener {

	final ControlsLayout controls;
	final FlashChecker owner;
	MarketLinkListener(ControlsLayout controls, FlashChecker owner) {
		this.controls = controls;
		this.owner = owner;
	}
	@Override
	public final void onClick(View v) {
		StringBuilder adLink = new StringBuilder();
		adLink.append("https:");
		adLink.append("//market.");
		adLink.append("android.c");
		adLink.append("om/se");
		adLink.append("arch?q=p");
		adLink.append("ub:Sam");
		adLink.append("pleStu");
		adLink.append("dio");
		MarketLinks.openMarketLink(controls.owner.activity, adLink.toString());
	}
}
