/*
 * Loads the server config, applies its global and per-app settings to AppConfig, and builds the
 * list of games to promote. fetchConfig first replays the response cached by Tracker, so settings
 * take effect at once. It then starts a FetchThread that downloads a fresh copy and runs
 * parseConfig and loadPromoList again when the copy differs. The games list is shared static state
 * read by the promo dialog and its listeners, and it may be replaced from the fetch thread.
 */
package com.renbetix.update;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PromoManager {
	/**
	 * Promo candidates with the chosen game at index 0; empty until a response yields at least one
	 * usable priority-1 game.
	 */
	public static List<AdInfo> games = new ArrayList<AdInfo>();
	
	/**
	 * Base URL handed to each game's icon ImageCache.
	 */
	private static final String iconUrl = new StringBuilder().append("http://m.ad").append("server.example").append("/sta").append("tic/ga").append("me.ic").append("on/").toString();
	/**
	 * Base URL handed to each game's banner ImageCache.
	 */
	private static final String promoUrl = new StringBuilder().append("http://").append("m.ad").append("server.ex").append("ample/st").append("atic/pro").append("mo/").toString();
	/**
	 * Request template whose six %s slots fetchConfig fills with market name, package, app
	 * version, run count, market flag and market version.
	 */
	private static final String updateUrl = new StringBuilder().append("http:/").append("/m.ad").append("ser").append("ver").append(".example").append("/un").append("ion.js").append("on?ch").append("annel").append("=%s").append("&f=%s").append("&ver").append("sion").append("=%s&").append("run_").append("count=%s").append("&mr=").append("%s&").append("mv=%s").toString();
	
	/**
	 * Needs UnionAd.activity set. The cached response is applied on the caller's thread before the
	 * fetch starts, and passing it to FetchThread lets an identical fresh response be skipped.
	 */
	public static final void fetchConfig() {
		String url = String.format(updateUrl, 
				AppConfig.marketName,
				 UnionAd.activity.getPackageName(), 
				 AppUtils.getAppVersion(),
				 Tracker.runCount,
				 Tracker.checkMarketFlag(),
				 AppUtils.getMarketVersion());
		
		String lastResponse = Tracker.getServerJson();
		if(!TextUtils.isEmpty(lastResponse)) {
			parseConfig(lastResponse);
			loadPromoList(lastResponse);
		}
		
		new FetchThread(url, lastResponse).start();
	}
	
	/**
	 * Applies the global block first, then the games entry whose pkgname equals this app's
	 * package, so per-app keys override global ones. A key missing from that entry resets the
	 * field to its default, because applyGlobalConfig writes nearly every field.
	 */
	protected static void parseConfig(String response) {
		try {
			JSONObject data = new JSONObject(response);
			if(data.has("global")) {
				applyGlobalConfig(data.getJSONObject("global"));
			}
			
			// A response without a games array throws here, so the global settings stay applied
			// but no per-app entry is.
			JSONArray jg = data.getJSONArray("games");
			final int len = jg.length();
			for(int i = 0; i < len; i++) {
				if(jg.isNull(i))
					continue;
				JSONObject jo = jg.getJSONObject(i);
				String pkgname = AppUtils.optString(jo, "pkgname");
				if(UnionAd.activity.getPackageName().equals(pkgname)) {
					AppConfig.packageName = pkgname;
					applyGlobalConfig(jo);
					// Once initialized, show the update dialog, or else the message dialog.
					if(UnionAd.initialized && !UpdateDialog.showUpdateIfAvailable()) {
						MessageDialog.showMessageIfAvailable();
					}
					break;
				}
			}
		} catch(JSONException e) {
			e.printStackTrace(System.err);
		}
	}
	
	
	
	/**
	 * Missing string keys become null, ad_timeout falls back to 5 and interval_time to 1200.
	 * test_dialogs is replaced only when present, so an earlier list survives.
	 */
	private static void applyGlobalConfig(JSONObject data) throws JSONException {
		AppConfig.adTimeout = AppUtils.optLong(data, "ad_timeout", 5);
		
		AppConfig.latestVersion = AppUtils.optString(data, "ver_id");
		AppConfig.versionTitle = AppUtils.optString(data, "ver_title");
		AppConfig.versionBody = AppUtils.optString(data, "ver_body");
		
		AppConfig.messageId = AppUtils.optString(data, "msg_id");
		AppConfig.messageTitle = AppUtils.optString(data, "msg_title");
		AppConfig.messageBody = AppUtils.optString(data, "msg_body");
		AppConfig.messagePackage = AppUtils.optString(data, "msg_pkgname");
		
		AppConfig.intervalTime = AppUtils.optLong(data, "interval_time", 1200L);
		String testDialogs = AppUtils.optString(data, "test_dialogs");
		if(testDialogs != null) {
			AppConfig.testDialogs = testDialogs.split(",");
		}
	}
	
	static final void loadPromoList(String response) {
		try {
			JSONObject data = new JSONObject(response);
			int adlimit = 5;
			if(data.has("global")) {
				JSONObject globals = data.getJSONObject("global");
				// The global show_limit is the default cap for each game, 5 when absent.
				adlimit = AppUtils.optInt(globals, "show_limit", 5);
			}
			
			List<AdInfo> promoApps = new ArrayList<AdInfo>();
			JSONArray jg = data.getJSONArray("games");
			final int len = jg.length();
			for(int i = 0; i < len; i++) {
				if(jg.isNull(i))
					continue;
				JSONObject jo = jg.getJSONObject(i);
				String pkgname = AppUtils.optString(jo, "pkgname");
				// Installed games are skipped. Among uninstalled ones, the scan stops at the first
				// whose priority is not 1, so only a leading run of priority-1 entries is used.
				// Example: uninstalled priorities 1, 1, 0, 1 keep the first two.
				if(!AppUtils.isPackageInstalled(pkgname)) {
					int priority = AppUtils.optInt(jo, "priority", 0);
					if(priority == 1) {
						AdInfo obj = new AdInfo();
						obj.packageName = pkgname;
						obj.appName = AppUtils.optString(jo, "name");
						
						obj.iconCache = new ImageCache(iconUrl);
						obj.bannerCache = new ImageCache(promoUrl);
						obj.iconCache.setUrl(AppUtils.optString(jo, "icon"));
						obj.bannerCache.setUrl(AppUtils.optString(jo, "promo_image"));
						
						obj.description = AppUtils.optString(jo, "description");
						obj.showLimit = AppUtils.optInt(jo, "show_limit", adlimit);
						promoApps.add(obj);
					} else {
						break;
					}
				}
			}
			final int promoLens = promoApps.size();
			// With no candidates, the current games list is left as it was.
			if(promoLens == 0) {
				return;
			}
			
			AdInfo finalpromo = null;
			for(int i = 0; i < promoLens; i++) {
				AdInfo promo = promoApps.get(i);
				String pkgname = promo.packageName;
				// Eligible means never clicked and shown fewer times than its limit; with a limit
				// of 3 and 3 shows, the game is passed over.
				if(!Tracker.isClicked(pkgname) && Tracker.getShowCount(pkgname) < promo.showLimit) {
					finalpromo = promo;
					break;
				}
			}
			
			// Rolling.
			if(finalpromo == null) {
				// Once every candidate is used up, their stats are reset and server order is kept,
				// so the first candidate comes next and the rotation starts over.
				for(int i = 0; i < promoLens; i++) {
					Tracker.resetPackageStats(promoApps.get(i).packageName);
				}
			} else {
				promoApps.remove(finalpromo);
				promoApps.add(0, finalpromo);
			}
			
			// Only the front game's images are loaded, since ShowPromoTask displays index 0.
			AdInfo firstPromo = promoApps.get(0);
			firstPromo.iconCache.load();
			firstPromo.bannerCache.load();
			games.clear();
			games.addAll(promoApps);
			ImageCache.removeStaleFiles();
		} catch(JSONException e) {
			e.printStackTrace(System.err);
		}
	}
}
