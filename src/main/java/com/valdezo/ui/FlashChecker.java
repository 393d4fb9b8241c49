/*
 * Owns the activity's two screens, the start controls and the game view, and decides which one to
 * show. The constructor stores display metrics in static fields that both layouts read while being
 * built, then opens a per-package preference file. checkFlashAndStart looks for the Flash Player
 * package: if it is present it shows the game view plus either an ad or a rate prompt, otherwise
 * it shows the controls and offers to install Flash. onPause and onResume forward lifecycle calls
 * to the game's WebView.
 */
package com.valdezo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.renbetix.update.UnionAd;
import com.elvadex.drivekill.GameActivity;

import java.lang.reflect.Method;
import java.util.List;

import pcpcmidi.jjmidii.R;

public final class FlashChecker {

    int backgroundColor = Color.BLACK;
    /**
     * Written by every constructor call and read by ControlsLayout, GameLayout and
     * MarketLinks.getAdSize, so they hold the metrics of the most recent instance.
     */
    static int screenWidth, screenHeight;
    static float screenDensity;
    ControlsLayout controls;
    GameLayout gameView;
    GameActivity activity;
    SharedPreferences prefs;
    String titleText;
    
	public FlashChecker(GameActivity activity) {
		this.activity = activity;
		titleText = activity.getString(R.string.app_name);
		DisplayMetrics metrics = new DisplayMetrics();
		// The metrics must be stored before the layouts below are built, because their sizes are
		// computed from these fields.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		screenDensity = metrics.density;
		controls = new ControlsLayout(this, activity);
		gameView = new GameLayout(this, activity);
		prefs = activity.getSharedPreferences("prefs."+activity.getPackageName(), Context.MODE_PRIVATE);
	}

	public final void onPause() {
		if (gameView.webView != null) {
	        invokeWebViewMethod("onPause"); // pause flash game
	    }
	}
	public final void onResume(){
		if (gameView.webView != null) { 
	        invokeWebViewMethod("onResume"); // resume flash game
	    }	
	}
    /**
     * Calls a public no-argument WebView method by name through reflection; any failure, such as
     * the method not existing, is swallowed, so the lifecycle call becomes a no-op.
     */
    private void invokeWebViewMethod(String methodName) {
        if (gameView.webView!=null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(gameView.webView);
            } catch(Exception e) {}
        }
    }
    
    
    public final void checkFlashAndStart() {
		final List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
		PackageInfo flashPackage = null;
		for (PackageInfo packageInfo: packages) {
			if ("com.adobe.flashplayer".equals(packageInfo.packageName)) {
				flashPackage = packageInfo;
			}
		}
		if (flashPackage != null) { // Flash Player is installed
    		// RateYesListener sets this flag once the user accepts the rate prompt; from then on
    		// every start shows an ad instead of the prompt.
    		if (prefs.getBoolean("KEY_IS_RATED", false)) {
    			UnionAd.tryShowAd();
    		} else {
    			// Counts each time the prompt is shown, committed before the dialog appears.
    			int tryRateTimes = prefs.getInt("KEY_TRY_RATE_TIMES", 0);
    			SharedPreferences.Editor editor = prefs.edit();
    			editor.putInt("KEY_TRY_RATE_TIMES", tryRateTimes+1);
    			editor.commit();
    			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
    			dialogBuilder.setTitle("Rate me in market");
    			dialogBuilder.setMessage(Html.fromHtml(String.format(
    					"Hello users, if you like #%s#, please give us 5 stars. " +
    					"Your sustained support is the source of our improvement." 
    					, titleText)));
    			dialogBuilder.setPositiveButton("OK", new RateYesListener(this));
    			dialogBuilder.setNegativeButton("Cancel", new RateCancelListener(this));
    			dialogBuilder.create().show();
    		}
    		// The game view replaces the current content and onResume then resumes its WebView,
    		// which GameLayout always creates, so the null check passes.
    		activity.gameShown = true;
    		gameView.setKeepScreenOn(true);
    		activity.setContentView(gameView);
    		onResume();
		} else { // Flash Player is not installed!
			activity.setContentView(controls);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setTitle("Dear User,");
			dialogBuilder.setMessage(Html.fromHtml("It needs Adobe Flash Player<br />installed on your device.<br />Install Adobe Flash Player now?"));
			dialogBuilder.setPositiveButton("OK", new FlashInstallListener(this));
			dialogBuilder.setNegativeButton("Cancel", new FlashCancelListener(this));
			dialogBuilder.create().show();
		}
	}    
}
