/*
 * Drives GameActivity under Robolectric from system properties and prints what it shows. It
 * installs the listed packages, sets the country and starts a MakerServer on a config folder. It
 * then launches the activity, prints the screen and runs each action in turn, printing again after
 * each one. `settle()` is also used by the other tests. It idles the main looper and joins the
 * app's own threads until neither has work left. `show()` sends a page-finished callback to each
 * WebView that loaded a bundled asset, because nothing else here sends it.
 */
package com.elvadex.drivekill;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import maker.MakerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): plays the host's part that a device plays, with Robolectric as the
 * device, and prints what the app shows. Not a test: run it with JUnitCore.
 * Options (system properties): packages, country, config, actions.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Replaced on every launch. `screen()`, `show()`, `perform()` and `printLinks()` all read the
	 * current activity from it.
	 */
	ActivityController<GameActivity> controller;
	/**
	 * WebViews that have already had `onPageFinished` sent. `show()` runs after every step, so
	 * without this set the callback would repeat.
	 */
	final Set<WebView> loaded = new HashSet<WebView>();
	/**
	 * Read by the shutdown-hook thread, hence volatile. It is true only while `perform` runs, so
	 * links opened by an action that ends the process still get printed.
	 */
	volatile boolean acting;

	/** Lets the app's background threads end and the main looper run until both are still. */
	public static void settle() throws InterruptedException {
		// Each pass idles the looper and then joins matching threads. Any join forces another
		// pass, because a joined thread may have posted to the looper, and idling may start new
		// threads.
		boolean busy = true;
		while (busy) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// This is the Thread subclass's class name, not the thread's name. A plain Thread
				// running app code does not match.
				String name = thread.getClass().getName();
				if (thread.isAlive() && (name.startsWith("com.renbetix.") || name.startsWith("com.valdezo."))) {
					thread.join();
					busy = true;
				}
			}
		}
	}

	/** Sets the SIM and network country, as a device's SIM does. */
	public static void setCountry(String country) {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkCountryIso(country);
		shadowOf(tm).setSimCountryIso(country);
	}

	public static void install(String packageName) {
		// Only `packageName` is set. That is enough for the package manager to report the package
		// as installed.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void run() throws Exception {
		// Comma-separated and trimmed, with blank entries skipped. For example, "a, ,b" installs a
		// and b, and an empty property installs nothing.
		for (String packageName : System.getProperty("packages", "").split(",")) {
			if (!packageName.trim().isEmpty()) install(packageName.trim());
		}
		setCountry(System.getProperty("country", "us"));
		String config = System.getProperty("config", "");
		// The server is built before launch, so the app's first requests go through the proxy
		// properties it sets.
		MakerServer server = new MakerServer(new File(config.isEmpty() ? "stubs/server/sample" : config));
		// Prints links only if the JVM exits in the middle of an action. A normal end of `run()`
		// leaves `acting` false.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				if (acting) {
					printLinks();
					System.out.println("the app ended its process");
				}
			}
		});
		launch();
		show("launch");
		// Actions are separated by ";" and empty entries are skipped. For example, "Later;back;#3"
		// taps the text "Later", presses back, then taps view #3.
		for (String action : System.getProperty("actions", "").split(";")) {
			if (action.isEmpty()) continue;
			acting = true;
			try {
				perform(action);
			} finally {
				// Reset in `finally` so that a failing action does not leave the hook printing.
				acting = false;
			}
			show(action);
		}
		server.stop();
	}

	/** Launches GameActivity as the launcher does, and lets it settle. */
	public static ActivityController<GameActivity> launchGame() throws InterruptedException {
		// `setup()` takes the activity through create, start and resume. `settle()` then lets the
		// work that launch started finish.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		settle();
		return controller;
	}

	void launch() throws InterruptedException {
		controller = launchGame();
	}

	/**
	 * Dismissed dialogs stay in the shown list, so the search runs from the newest and returns the
	 * first one still showing, or null.
	 */
	Dialog front() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	View screen() {
		return controller.get().findViewById(android.R.id.content);
	}

	void perform(String action) throws InterruptedException {
		Dialog dialog = front();
		if (action.equals("restart")) {
			// Dismiss and reset before relaunching, so that `front()` cannot return a dialog owned
			// by the destroyed activity. The early return skips a second `settle`, since
			// `launch()` already settles.
			for (Dialog shown : ShadowDialog.getShownDialogs()) shown.dismiss();
			controller.pause().stop().destroy();
			ShadowDialog.reset();
			launch();
			return;
		}
		if (action.equals("back")) {
			long now = SystemClock.uptimeMillis();
			KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
			KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
			if (dialog != null) dialog.dispatchKeyEvent(down); else controller.get().dispatchKeyEvent(down);
			// The up event is sent only if the down left the same dialog in front. For example,
			// when the down opens an exit dialog over the activity, the up is not sent, so it
			// never reaches the new dialog.
			if (front() == dialog) {
				if (dialog != null) dialog.dispatchKeyEvent(up); else controller.get().dispatchKeyEvent(up);
			}
		} else {
			List<View> views = new ArrayList<View>();
			// "#n" always indexes the screen's views, matching the numbers `show()` prints. A text
			// is looked up in the front dialog when there is one.
			collect(action.startsWith("#") ? screen() : dialog != null ? dialog.getWindow().getDecorView() : screen(), views);
			View target = null;
			for (int i = 0; i < views.size(); i++) {
				View view = views.get(i);
				// Later matches overwrite earlier ones, so if two views read "Exit", the last in
				// collect order is tapped.
				if (action.equals("#" + i) || view instanceof TextView && action.contentEquals(((TextView) view).getText())) {
					target = view;
				}
			}
			if (target == null) throw new IllegalArgumentException("nothing to tap: " + action);
			long now = SystemClock.uptimeMillis();
			// A down and an up at point (1,1) in the target's own coordinates, which registers as
			// a tap.
			target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		}
		settle();
	}

	/** The visible views under the given one, itself first, in the order printed. */
	public static void collect(View view, List<View> views) {
		if (view.getVisibility() != View.VISIBLE) return;
		views.add(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), views);
		}
	}

	/** The visible texts under the given view, as printed. */
	public static List<TextView> texts(View root) {
		List<View> views = new ArrayList<View>();
		collect(root, views);
		List<TextView> texts = new ArrayList<TextView>();
		for (View view : views) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add((TextView) view);
		}
		return texts;
	}

	/**
	 * For example, `Button "Exit"`. A view that is not a TextView gives just its class name.
	 */
	static String describe(View view) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		return view.getClass().getSimpleName() + text;
	}

	void show(String step) throws Exception {
		List<View> views = new ArrayList<View>();
		collect(screen(), views);
		for (View view : views) { // a device's WebView tells its client when the page has loaded
			// Only fields declared on the view's own class are checked, not inherited ones.
			// Opening the asset throws if the page is absent from the app's assets, before the
			// callback is sent.
			for (Field field : view.getClass().getDeclaredFields()) {
				if (!WebView.class.isAssignableFrom(field.getType())) continue;
				field.setAccessible(true);
				WebView webView = (WebView) field.get(view);
				String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
				String asset = "file:///android_asset/";
				if (url != null && url.startsWith(asset) && loaded.add(webView)) {
					controller.get().getAssets().open(url.substring(asset.length())).close();
					shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
					settle();
				}
			}
		}
		// Collects the views again, because `onPageFinished` may have changed the layout.
		views.clear();
		collect(screen(), views);
		System.out.println("== after " + step);
		Dialog dialog = front();
		if (dialog != null) {
			System.out.println("dialog in front:");
			for (TextView view : texts(dialog.getWindow().getDecorView())) System.out.println("  " + describe(view));
		}
		System.out.println("screen:");
		// Starts at 1 to skip the content root itself, so each "#i" printed is the index `perform`
		// uses.
		for (int i = 1; i < views.size(); i++) {
			View view = views.get(i);
			int depth = 0;
			// Depth counts the ancestors below the content root. A direct child of the root prints
			// with no extra indent.
			for (View parent = (View) view.getParent(); parent != screen(); parent = (View) parent.getParent()) depth++;
			System.out.println("  " + "  ".repeat(depth) + "#" + i + " " + describe(view));
		}
		printLinks();
		System.out.println("finishing: " + controller.get().isFinishing());
	}

	void printLinks() {
		Activity activity = controller.get();
		// Draining the started-activity queue means each link prints only once. Started intents
		// that are not ACTION_VIEW are consumed without being printed.
		for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
				intent = shadowOf(activity).getNextStartedActivity()) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) System.out.println("opened: " + intent.getDataString());
		}
	}
}
