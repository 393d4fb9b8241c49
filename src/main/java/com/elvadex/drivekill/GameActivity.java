package com.elvadex.drivekill;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.valdezo.ui.FlashChecker;
import com.renbetix.update.UnionAd;
import com.flurry.android.FlurryAgent;

import pcpcmidi.jjmidii.pcpcmiidi;

public class GameActivity extends Activity {
	FlashChecker flashChecker;
	public boolean gameShown;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		pcpcmiidi.getPushAd(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		UnionAd.initialize(this);
		UnionAd.exitAction = new CloseRunnable(this);

		flashChecker = new FlashChecker(this);
		flashChecker.checkFlashAndStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UnionAd.handleBackPress();
		}
		return super.onKeyDown(keyCode, keyevent);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onPause() {
		if (gameShown) {
			flashChecker.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (gameShown) {
			flashChecker.onResume();
		}
		super.onResume();
	}
}
