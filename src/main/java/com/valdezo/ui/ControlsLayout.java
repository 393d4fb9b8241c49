/*
 * Builds the start screen shown before the game runs: an ad banner at the top left, two navigation
 * buttons along the top, a large center button that starts the game and a smaller button at the
 * bottom right that opens a store search. Every size is derived from the static screen metrics
 * that FlashChecker stores before it constructs this layout, so those must be set first. Each
 * button gets a listener that holds this layout and the shared owner.
 */
package com.valdezo.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.ads.AdSize;

import pcpcmidi.jjmidii.R;

final class ControlsLayout extends RelativeLayout {

	final FlashChecker owner;
	ImageButton leftButton, rightButton, centerButton, bottomButton;
	View adView;
	
	public ControlsLayout(FlashChecker owner, Context context) {
		super(context);
		this.owner = owner;
		setBackgroundColor(owner.backgroundColor);
		// Control buttons are 45% of the screen width with a 350:220 aspect, and the margin is
		// 3.3% of the width; on a 480x800 screen that gives width 216, height 216*220/350 = 135
		// and margin 15.
		int controlButtonSizeX = (int)(FlashChecker.screenWidth*0.45f); 
		int controlButtonSizeY =controlButtonSizeX * 220/350; 
		final int margine = (int)(FlashChecker.screenWidth*0.033f);
		// create views
		final AdSize adSize = MarketLinks.getAdSize(owner.activity);
		int bannerHeight = 50 + 7; //extra margin of 7dp above the banner.
		if (adSize == AdSize.IAB_LEADERBOARD) {
			bannerHeight = 90 + 7;
		} else if (adSize == AdSize.IAB_BANNER) {
			bannerHeight = 60 + 7;
		}
		// Converts the dp banner height to pixels; at density 1.5 a standard banner gives
		// (int)(57*1.5) = 85.
		int admobHeight = (int) (bannerHeight * FlashChecker.screenDensity);
		// The center button takes two thirds of the height left after the banner, one control row
		// and one margin, and is twice as wide as it is high: in the example above,
		// 2*(800-85-135-15)/3 = 376 high and 752 wide.
		int bigButtonSizeY = 2*(FlashChecker.screenHeight - admobHeight - controlButtonSizeY - margine)/3;
		int bigButtonSizeX = bigButtonSizeY*2;
		int smallButtonSizeX = bigButtonSizeX/2;
		int smallButtonSizeY = bigButtonSizeY/2;
		// Bottom margin that lifts the small button above two margins, a control row and its own
		// height: 800-30-135-188 = 447 in the example.
		int smallButtonY = FlashChecker.screenHeight - margine * 2 - controlButtonSizeY - smallButtonSizeY;
		adView = MarketLinks.createAdView(owner.activity);
		// add admob
    	RelativeLayout.LayoutParams admobParams = 
    		new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	admobParams.addRule(ALIGN_PARENT_LEFT, TRUE);
    	admobParams.addRule(ALIGN_PARENT_TOP, TRUE);
    	addView(adView, admobParams);
		// add navigation buttons
        leftButton = new ImageButton(owner.activity);
        RelativeLayout.LayoutParams backParams = 
        	new RelativeLayout.LayoutParams(controlButtonSizeX, controlButtonSizeY);
        backParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        backParams.addRule(ALIGN_PARENT_TOP, TRUE);
        backParams.setMargins(margine, margine, 0, 0);
        addView(leftButton, backParams);
        leftButton.setOnClickListener(new LeftClickListener(this, owner));
        rightButton = new ImageButton(owner.activity);
        RelativeLayout.LayoutParams forwardParams = 
        	new RelativeLayout.LayoutParams(controlButtonSizeX, controlButtonSizeY);
        forwardParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        forwardParams.addRule(ALIGN_PARENT_TOP, TRUE);
        forwardParams.setMargins(0, margine, margine, 0);
        addView(rightButton, forwardParams);
        rightButton.setOnClickListener(new RightClickListener(this, owner));
        // add center button
        centerButton = new ImageButton(owner.activity);
        centerButton.setBackgroundResource(R.drawable.ic_launcher);
    	RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(bigButtonSizeX, bigButtonSizeY);
        centerParams.addRule(CENTER_HORIZONTAL, TRUE);
        centerParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        centerParams.setMargins(0, 0, 0, admobHeight);
        addView(centerButton, centerParams);
        centerButton .setOnClickListener(new CenterClickListener(this, owner));
        
        // add more games button
        bottomButton = new ImageButton(owner.activity);
        bottomButton.setBackgroundResource(R.drawable.ic_launcher);
    	RelativeLayout.LayoutParams marketParams = 
    		new RelativeLayout.LayoutParams(smallButtonSizeX, smallButtonSizeY);
    	marketParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
    	marketParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
    	marketParams.setMargins(0, 0, margine, smallButtonY);
        addView(bottomButton, marketParams);
        bottomButton.setOnClickListener(new MarketLinkListener(this, owner));
	}
}
