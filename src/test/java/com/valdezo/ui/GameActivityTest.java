/*
 * Tests GameActivity's screens and prompts. Without the Flash package, launch shows the controls
 * layout under a "Dear User," dialog; with it, launch shows a rate-me dialog once and then the
 * game layout. The game layout loads a bundled page, adds its ad and key buttons once the page
 * finishes, and passes touches to the page as key events. Pause and resume reach its WebView. Each
 * test launches through `Start.launchGame`, which settles the app's threads before the asserts.
 */
package com.valdezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvadex.drivekill.GameActivity;
import com.elvadex.drivekill.Start;
import com.google.ads.AdView;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch, Flash Player, rate me, the game screen, key buttons, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	static ActivityController<GameActivity> launch() throws InterruptedException {
		return Start.launchGame();
	}

	static View content(GameActivity activity) {
		// The first child of the content root is the layout the activity set as its view.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idles only the main looper. Unlike `Start.settle`, it does not wait for background
		// threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String opened(GameActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	@Test
	public void launchWithoutFlashAsksToInstallItOverTheControlsScreen() throws Exception {
		GameActivity activity = launch().get();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(content(activity) instanceof ControlsLayout);
		AlertDialog dialog = dialog();
		assertTrue(dialog.isShowing());
		assertEquals("Dear User,", shadowOf(dialog).getTitle().toString());

		SecurityManager before = System.getSecurityManager();
		// Swaps in a SecurityManager that permits everything except exit. A `System.exit` during
		// the click then throws SecurityException, which is caught below, instead of ending the
		// JVM. `finally` restores the previous manager whatever happens.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			click(dialog, DialogInterface.BUTTON_POSITIVE);
		} catch (RuntimeException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		String link = opened(activity);
		// The Flash store link carries a referrer of utm_source=com.elvadex.drivekill,
		// percent-encoded.
		assertTrue(link, link.contains("details?id=com.adobe.flashplayer&referrer=utm_source%3Dcom.elvadex.drivekill"));
	}

	@Test
	public void cancelKeepsTheControlsScreenWhoseButtonsWork() throws Exception {
		GameActivity activity = launch().get();
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		ControlsLayout controls = (ControlsLayout) content(activity);
		// After cancel the same layout instance stays in place.
		assertSame(controls, content(activity));

		controls.bottomButton.performClick();
		assertTrue(opened(activity).contains("search?q=pub:"));

		// Flash is installed only after the controls screen is up. The center button must check at
		// click time to switch to the game layout.
		Start.install("com.adobe.flashplayer");
		controls.centerButton.performClick();
		assertTrue(content(activity) instanceof GameLayout);
	}

	@Test
	public void rateMeNamesTheGameAndOpensItsOwnLinkOnce() throws Exception {
		Start.install("com.adobe.flashplayer");
		GameActivity activity = launch().get();
		AlertDialog dialog = dialog();
		assertEquals("Rate me in market", shadowOf(dialog).getTitle().toString());
		// The message wraps the app's name in "#" marks.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("#" + activity.getString(com.elvadex.drivekill.R.string.app_name) + "#"));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(opened(activity).contains("details?id=com.elvadex.drivekill&referrer="));

		// Reset so the check below sees only dialogs from the second launch. Null there means the
		// rate prompt is remembered across launches.
		ShadowAlertDialog.reset();
		launch();
		assertNull(dialog());
	}

	@Test
	public void gameScreenShowsThePageAndKeyButtonsOnceLoaded() throws Exception {
		Start.install("com.adobe.flashplayer");
		GameActivity activity = launch().get();
		GameLayout layout = (GameLayout) content(activity);
		WebView webView = layout.webView;
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals("file:///android_asset/sound/game.html", url);
		// Throws if the page is absent from the app's assets.
		activity.getAssets().open("sound/game.html").close();

		WebViewClient client = shadowOf(webView).getWebViewClient();
		final List<String> keys = new ArrayList<String>();
		// The layout's field is swapped before the page-finished call so that key events land in
		// `keys`. The parent check below shows `onPageFinished` adds the WebView it is given.
		webView = layout.webView = new WebView(activity) { // records the keys that reach the game
			@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return keys.add("down " + keyCode); }
			@Override public boolean onKeyUp(int keyCode, KeyEvent event) { return keys.add("up " + keyCode); }
		};
		client.onPageFinished(webView, url);
		assertSame(layout, webView.getParent());
		assertTrue(layout.adView instanceof AdView);
		assertSame(layout, layout.adView.getParent());
		assertSame(layout, layout.upButton.getParent());
		assertSame(layout, layout.closeButton.getParent());

		KeyButton close = (KeyButton) layout.closeButton;
		long now = SystemClock.uptimeMillis();
		// Pressing shows btn_x_down and sends one KEYCODE_X down. A move keeps that state without
		// sending more. Releasing shows btn_x_up and sends the matching up.
		close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(com.elvadex.drivekill.R.drawable.btn_x_down, shadowOf(close.getBackground()).getCreatedFromResId());
		close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, 2, 0));
		assertEquals(com.elvadex.drivekill.R.drawable.btn_x_down, shadowOf(close.getBackground()).getCreatedFromResId());
		assertEquals(Arrays.asList("down " + KeyEvent.KEYCODE_X), keys);
		close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, 2, 0));
		assertEquals(com.elvadex.drivekill.R.drawable.btn_x_up, shadowOf(close.getBackground()).getCreatedFromResId());
		assertEquals(Arrays.asList("down " + KeyEvent.KEYCODE_X, "up " + KeyEvent.KEYCODE_X), keys);
	}

	@Test
	public void pauseAndResumeReachTheGameWebView() throws Exception {
		Start.install("com.adobe.flashplayer");
		ActivityController<GameActivity> controller = launch();
		WebView webView = ((GameLayout) content(controller.get())).webView;
		// Each lifecycle step must be passed on to the WebView, which the shadow records.
		controller.pause();
		assertTrue(shadowOf(webView).wasOnPauseCalled());
		controller.resume();
		assertTrue(shadowOf(webView).wasOnResumeCalled());
	}
}
