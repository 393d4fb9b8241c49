/*
 * Builds the game screen around a WebView with plugins enabled that loads a bundled HTML page from
 * the app's assets. No child views are added here; GameWebViewClient places the WebView, the ad
 * and the key buttons once the page finishes loading.
 */
package com.valdezo.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

final class GameLayout extends RelativeLayout {

	final FlashChecker owner;
	ImageButton upButton, closeButton;
	View adView;
	WebView webView;
	
	public GameLayout(FlashChecker owner, Activity activity) {
		super(activity);
		this.owner = owner;
		setBackgroundColor(owner.backgroundColor);
		// create views
		final int controlButtonSize = FlashChecker.screenHeight*50/320;
		final int controlButtonMarginX = FlashChecker.screenHeight*10/320;
		final int controlButtonMarginY = FlashChecker.screenHeight*65/320;
		adView = MarketLinks.createAdView(activity);
		webView = new WebView(activity);
		webView.getSettings().setPluginsEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("fil"+"e:///andr"+"oid_a"+"sset/sou"+"nd/gam"+"e.ht"+"ml");
        webView.setWebViewClient(new GameWebViewClient(
        		this,
        		owner, 
        		controlButtonSize,
        		controlButtonMarginX,
        		controlButtonMarginY,
        		controlButtonMarginY+controlButtonSize*2)
        );
	}
}
