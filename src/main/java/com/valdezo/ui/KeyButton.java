/*
 * Image button that turns touches into key presses for the game's WebView. A touch down dispatches
 * a key-down event and shows the pressed image; up, and any action other than move, dispatches the
 * matching key-up and restores the normal image.
 */
package com.valdezo.ui;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class KeyButton extends ImageButton implements View.OnTouchListener {

	final FlashChecker owner;
	KeyEvent keyEvent;
	int normalDrawable, pressedDrawable;
	
	public KeyButton(FlashChecker owner, int keyCode, int normalDrawable, int pressedDrawable) {
    	super(owner.activity);
    	this.owner = owner;
    	setBackgroundResource(normalDrawable);
    	setOnTouchListener(this);
    	// The down event is built once and reused; changeAction derives each key-up from it.
    	keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    	this.normalDrawable = normalDrawable;
    	this.pressedDrawable = pressedDrawable;
	}
    
    @Override
	public final boolean onTouch(View v, MotionEvent event) {
    	switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
            	keyEvent.dispatch(owner.gameView.webView, null, owner.gameView.webView);
        		setBackgroundResource(pressedDrawable);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_UP:
            default: {
            	KeyEvent.changeAction(keyEvent, KeyEvent.ACTION_UP).dispatch(owner.gameView.webView, null, owner.gameView.webView);
        		setBackgroundResource(normalDrawable);
            } 
        } 
    	// Returning false leaves the touch unconsumed.
    	return false;
    }
}
