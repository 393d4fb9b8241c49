/*
 * Tests how the app acts on the JSON config that MakerServer serves from a temporary folder.
 * Before each test, `setUp` clears the app's static state, sets the country to "us" and copies
 * sample images in. Each test writes config.json through `serve`, launches GameActivity one or
 * more times and reads dialogs, opened links, tracker state and the server's request log. The
 * helpers always settle after acting, so asserts see the finished result of background fetches.
 */
package com.renbetix.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvadex.drivekill.GameActivity;
import com.elvadex.drivekill.Start;
import com.valdezo.ui.ReferrerReceiver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import maker.MakerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The maker's config (served by the stand-in) and what the app does with it. */
@RunWith(RobolectricTestRunner.class)
public class UnionAdTest {
	/**
	 * The app's own entry, with an interval of 0. `%s` adds extra fields and must begin with a
	 * comma, for example ",'ver_id':'2.0'".
	 */
	static final String OWN = "{'pkgname':'com.elvadex.drivekill','interval_time':0%s}";
	/**
	 * For example, `game("a", 1)` gives pkgname com.example.a, name a, description "About a",
	 * priority 1 and promo image a.png.
	 */
	static final String GAME = "{'pkgname':'com.example.%1$s','priority':%2$d,'name':'%1$s','description':'About %1$s',"
			+ "'icon':'racer_icon.png','promo_image':'%1$s.png'}";

	@Rule public TemporaryFolder folder = new TemporaryFolder();
	MakerServer server;

	@Before
	public void setUp() throws Exception {
		// These statics live outside the activity, so they are cleared to keep one test's config
		// and game list from reaching the next.
		PromoManager.games.clear();
		AppConfig.latestVersion = AppConfig.messageId = null;
		AppConfig.testDialogs = null;
		Start.setCountry("us");
		server = new MakerServer(folder.getRoot());
		// Every image the configs name is a copy of one sample PNG. The server answers a path by
		// its last segment, so each icon and banner request finds a real file.
		Path sample = Paths.get("stubs/server/sample/racer_banner.png");
		for (String name : new String[] {"racer_icon.png", "a.png", "b.png", "c.png"}) {
			Files.copy(sample, folder.getRoot().toPath().resolve(name));
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Writes the config that the stand-in serves: global settings, this app's entry, then the games. */
	void serve(String global, String own, String... games) throws Exception {
		// Single quotes become double quotes for the whole text. For example,
		// `serve("'show_limit':1", "")` writes
		// {"global":{"show_limit":1},"games":[{"pkgname":"com.elvadex.drivekill","interval_time":0}]}.
		// Values therefore cannot contain an apostrophe.
		StringBuilder json = new StringBuilder("{'global':{" + global + "},'games':[" + String.format(OWN, own));
		for (String game : games) json.append(',').append(game);
		Files.write(new File(folder.getRoot(), "config.json").toPath(), json.append("]}").toString().replace('\'', '"').getBytes());
	}

	static String game(String name, int priority) {
		return String.format(GAME, name, priority);
	}

	static GameActivity launch() throws Exception {
		// Advances the main looper's clock by a second, running anything posted in that span,
		// before each new launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return Start.launchGame().get();
	}

	/**
	 * With the Flash package installed, launch shows the rate-me dialog, which is then accepted.
	 * GameActivityTest shows it appears only once, so later launches are left to the config's
	 * dialogs.
	 */
	static void rate() throws Exception {
		Start.install("com.adobe.flashplayer");
		launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
	}

	static void back(Activity activity) throws Exception {
		// Calls `onKeyDown` directly, with no dispatch and no up event.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Start.settle();
	}

	static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : Start.texts(dialog.getWindow().getDecorView())) texts.add(view.getText().toString());
		return texts;
	}

	static void tap(Dialog dialog, String text) throws Exception {
		for (TextView view : Start.texts(dialog.getWindow().getDecorView())) {
			// Clicks every Button whose text matches exactly. If none matches, nothing happens and
			// no error is raised.
			if (view instanceof Button && text.contentEquals(view.getText())) view.performClick();
		}
		Start.settle();
	}

	static String opened(Activity activity) {
		// Assumes an activity was started. With none, `getNextStartedActivity` returns null and
		// this throws.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/** The promotion dialog in front, if it shows. */
	static Dialog promo() {
		// The update, message and rate prompts are AlertDialogs, so any other showing dialog is
		// taken to be the promotion.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && !(dialog instanceof AlertDialog) && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void updateNoticeShowsOncePerVersionThenTheMessage() throws Exception {
		serve("", ",'ver_id':'2.0','ver_title':'Version 2','ver_body':'New roads',"
				+ "'msg_id':'m1','msg_title':'News','msg_body':'A new game','msg_pkgname':'com.example.racer'");
		GameActivity activity = launch();
		// The server is new for each test, so entry 0 is this launch's first request.
		assertTrue(server.requests.get(0).contains("/union.json?"));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 2", shadowOf(update).getTitle().toString());
		assertEquals("New roads", shadowOf(update).getMessage().toString());
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.settle();
		// The "&" after the id shows that more query parameters, such as a referrer, follow the
		// package.
		assertTrue(opened(activity).contains("details?id=com.elvadex.drivekill&"));

		// This version's notice was already shown, so the second launch shows the message instead.
		// Its negative button opens `msg_pkgname`'s page.
		activity = launch();
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("News", shadowOf(message).getTitle().toString());
		assertEquals("Get it!", message.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		message.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.settle();
		assertTrue(opened(activity).contains("details?id=com.example.racer&"));

		// The server reads config.json on every request, so rewriting it changes what the next
		// launch fetches. Without title or body fields, the notice falls back to the texts
		// asserted below.
		serve("", ",'ver_id':'3.0'");
		launch();
		update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New Version 3.0 Released!", shadowOf(update).getTitle().toString());
		assertEquals("Bugs fixed for some certain devices!", shadowOf(update).getMessage().toString());

		PackageManager pm = activity.getPackageManager(); // 1.10 is newer than 1.9
		PackageInfo own = pm.getPackageInfo(activity.getPackageName(), 0);
		own.versionName = "1.9";
		shadowOf(pm).installPackage(own);
		// Compared as text, "1.10" sorts before "1.9". The notice shows anyway, so the version
		// parts are compared as numbers.
		serve("", ",'ver_id':'1.10'");
		launch();
		assertEquals("New Version 1.10 Released!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void promotionAtStartOffersTheFirstGame() throws Exception {
		// Both games have priority 1, so the first one listed is offered. The asserts also check
		// that its banner was saved to a non-empty file and decoded into a bitmap.
		serve("", "", game("a", 1), game("b", 1));
		rate();
		GameActivity activity = launch();
		Dialog dialog = promo();
		assertNotNull(dialog);
		assertEquals("[a, About a, Later, Get it!]", texts(dialog).toString());
		assertTrue(activity.getFileStreamPath(PromoManager.games.get(0).bannerCache.fileName).length() > 0);
		assertNotNull(((BitmapDrawable) PromoManager.games.get(0).bannerCache.bitmap).getBitmap());
		tap(dialog, "Get it!");
		assertTrue(opened(activity).contains("details?id=com.example.a&"));
		assertTrue(Tracker.isClicked("com.example.a"));
	}

	@Test
	public void backOffersTheExitPromotionOutsideTheRestrictedRegion() throws Exception {
		serve("", "", game("a", 1), game("b", 1));
		// With an empty country, back shows no promotion and leaves the activity running. With
		// "us", back offers the game with Exit, and Exit closes the dialog and finishes the
		// activity.
		Start.setCountry("");
		GameActivity activity = launch();
		back(activity);
		assertNull(promo());
		assertFalse(activity.isFinishing());

		Start.setCountry("us");
		activity = launch();
		back(activity);
		Dialog dialog = promo();
		assertEquals("[a, About a, Exit, Get it!]", texts(dialog).toString());
		tap(dialog, "Exit");
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithNothingToPromoteClosesAtOnce() throws Exception {
		serve("", "");
		GameActivity activity = launch();
		back(activity);
		assertNull(promo());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void promotionRulesSkipShownClickedAndInstalledGamesThenStartAgain() throws Exception {
		// Five entries go in but only two remain after the `rate()` launch, and the installed
		// package and the priority-0 one are among those listed. With `show_limit` 1, launches
		// offer a, then b, and tapping b counts as a click.
		serve("'show_limit':1", "", game("installed", 1), game("a", 1), game("b", 1), game("low", 0), game("c", 1));
		Start.install("com.example.installed");
		rate();
		assertEquals(2, PromoManager.games.size());
		assertEquals("a", texts(promoAtLaunch()).get(0));
		Dialog dialog = promoAtLaunch();
		assertEquals("b", texts(dialog).get(0));
		tap(dialog, "Get it!");

		Context context = RuntimeEnvironment.getApplication();
		// Creating this file before the next launch makes the app start over. The file is removed,
		// a is offered again with a fresh show count of 1, and b's click is forgotten.
		context.openFileOutput("winwin.union_stale", 0).close();
		assertEquals("a", texts(promoAtLaunch()).get(0));
		assertFalse(context.getFileStreamPath("winwin.union_stale").exists());
		assertEquals(1, Tracker.getShowCount("com.example.a"));
		assertFalse(Tracker.isClicked("com.example.b"));
	}

	static Dialog promoAtLaunch() throws Exception {
		launch();
		return promo();
	}

	@Test
	public void reportsReachTheTrackerForListedCategoriesOnly() throws Exception {
		// With `test_dialogs` 'other', the back promotion sends no show report. After "single" is
		// added, the show and the click each send a request that ends in a=show or a=click and
		// carries the game's package as t.
		serve("'test_dialogs':'other'", "", game("a", 1), game("b", 1));
		back(launch());
		assertNotNull(promo());
		for (String request : server.requests) assertFalse(request, request.endsWith("a=show"));

		serve("'test_dialogs':'other, single'", "", game("a", 1), game("b", 1));
		GameActivity activity = launch();
		back(activity);
		String show = server.requests.get(server.requests.size() - 1);
		assertTrue(show, show.contains("t=com.example.a&") && show.endsWith("a=show"));
		tap(promo(), "Get it!");
		String click = server.requests.get(server.requests.size() - 1);
		assertTrue(click, click.contains("t=com.example.a&") && click.endsWith("a=click"));
	}

	/**
	 * The receiver that ReferrerReceiver's "class1" meta-data points to. It keeps the last intent
	 * it received in a static field for the assert.
	 */
	public static final class Forwarded extends BroadcastReceiver {
		static Intent received;

		@Override
		public void onReceive(Context context, Intent intent) {
			received = intent;
		}
	}

	@Test
	public void installReferrerIsStoredSentAndForwarded() throws Exception {
		serve("", "");
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		// The receiver's existing info is updated with the meta-data and registered again, so the
		// broadcast reaches ReferrerReceiver with the extra in place.
		ActivityInfo info = pm.getReceiverInfo(new ComponentName(context, ReferrerReceiver.class), 0);
		info.metaData = new Bundle();
		info.metaData.putString("class1", Forwarded.class.getName());
		shadowOf(pm).addOrUpdateReceiver(info);

		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
		context.sendBroadcast(referrer);
		Start.settle();
		assertEquals("utm_source=test", Forwarded.received.getStringExtra("referrer"));
		launch();
		// After the referrer broadcast, the next config request carries "&mr=true&".
		assertTrue(server.requests.get(0), server.requests.get(0).contains("&mr=true&"));
	}
}
