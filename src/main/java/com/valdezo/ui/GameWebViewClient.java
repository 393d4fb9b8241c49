/*
 * Lays out the game screen after the page loads and keeps navigation on the bundled page. When a
 * page finishes, it lowers any plugin SurfaceView out of the top z-order, then removes and re-adds
 * the WebView, the ad view and two newly made KeyButtons, so later additions draw above earlier
 * ones and the buttons end up on top. Removing before adding keeps repeated page loads from
 * stacking duplicate views. Button size and margins come from GameLayout.
 */
package com.valdezo.ui;

import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.elvadex.drivekill.R;

final class GameWebViewClient extends WebViewClient {

	final GameLayout layout;
	final FlashChecker owner;
	final int buttonSize, rightMargin, upBottomMargin, closeBottomMargin;
	
	GameWebViewClient(GameLayout layout, FlashChecker owner, int buttonSize, int rightMargin, int upBottomMargin, int closeBottomMargin) {
		this.layout = layout;
		this.owner = owner;
		this.buttonSize = buttonSize;
		this.rightMargin = rightMargin;
		this.upBottomMargin = upBottomMargin;
		this.closeBottomMargin = closeBottomMargin;
	}
	
	/**
	 * Returning true stops the WebView from following any link, so it stays on the page it loaded.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
	}
    
	@Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        int childCount = view.getChildCount();
        if (childCount > 0) { // keep the plugin's SurfaceView below the overlay buttons
        	for (int i = 0; i < childCount; i++) {
        		View childView = layout.webView.getChildAt(i);
        		if (childView instanceof SurfaceView) {
    				final SurfaceView surfaceView = (SurfaceView) childView;
    				surfaceView.setZOrderOnTop(false);
    				// Only the first SurfaceView found is changed.
    				break;
        		}
        	}
        }
        RelativeLayout.LayoutParams wvLayoutParams = 
        	new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT );
        wvLayoutParams.setMargins(0, 0, 0, 0);
        // A view that already has a parent cannot be added again, so it is removed first;
        // re-adding also fixes its place at the bottom of the drawing order.
        layout.removeView(layout.webView);
        layout.addView(layout.webView, wvLayoutParams);
        // Re-add the ad view at the top left
    	RelativeLayout.LayoutParams admobParams = 
        	new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
    	admobParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    	admobParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    	layout.removeView(layout.adView);
    	layout.addView(layout.adView, admobParams);
        // Add up button
        layout.removeView(layout.upButton);
        // The up button sends DPAD_UP and the close button sends X to the WebView through
        // KeyButton.
        layout.upButton = 
        	new KeyButton(layout.owner, KeyEvent.KEYCODE_DPAD_UP, 
        			R.drawable.btn_up_up, R.drawable.btn_up_down);
        RelativeLayout.LayoutParams upParams = 
        	new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        upParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        upParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        upParams.setMargins(0, 0, rightMargin, upBottomMargin);
        layout.addView(layout.upButton, upParams);
        // Add close button
        layout.removeView(layout.closeButton);
        layout.closeButton = 
	    	new KeyButton(layout.owner, KeyEvent.KEYCODE_X, 
	    			R.drawable.btn_x_up, R.drawable.btn_x_down);
	    RelativeLayout.LayoutParams exitParams = 
	        new RelativeLayout.LayoutParams(buttonSize, buttonSize);
	    exitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	    exitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    // Both buttons share the right margin; the close button's bottom margin is two button
	    // sizes larger, leaving a one-button gap above the up button (97 to 172 and 247 to 322
	    // from the bottom in the GameLayout example).
	    exitParams.setMargins(0, 0, rightMargin, closeBottomMargin);
	    layout.addView(layout.closeButton, exitParams);
    }	
}
