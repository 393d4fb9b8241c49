package com.renbetix.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 日志上传
 * 
 */
public final class Tracker {
	private static SharedPreferences prefs;

	private static String packageName;

	private static String appVersion;

	public static int runCount;

	public static void init(final Context context) {
		String pref_name = String.format("winwin.union.tracker_%s", context.getPackageName());
		prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        packageName = context.getPackageName();
        appVersion = AppUtils.getAppVersion();
        
        runCount = prefs.getInt("KEY_RUN_COUNT", 0) + 1;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("KEY_RUN_COUNT", runCount);
        editor.commit();
	}

	public static void recordShow(final String pkg, final String cat, final boolean isBack) {
		sendReport(pkg, cat, isBack, showUrlFormat);
		
		final String name = String.format("KEY_SHOW_PKGNAME_%s", pkg);
        final int count = prefs.getInt(name, 0) + 1;

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, count);
        editor.commit();
	}

	public static void recordClick(final String pkg, final String cat, final boolean isBack) {
		sendReport(pkg, cat, isBack, clickUrlFormat);
		
		final String name = String.format("KEY_CLICK_PKGNAME_%s", pkg);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, true);
        editor.commit();
	}
	
	private final static String showUrlFormat;

	private final static String clickUrlFormat;

	static {
		StringBuilder sb = new StringBuilder();
		// params:package, version, appname, category, action
		sb.append("http://m.ad").append("tra");
		sb.append("ck");
		sb.append(".example").append("/sta").append("tic/un").append("ion.jp");
		sb.append("g?f=%s").append("&v=%s&t=%s&d=%s&l=%s").append("&a=");
		showUrlFormat = sb.append("show").toString();

		sb.delete(0, sb.length());

		sb.append("http://m.ad").append("tra");
		sb.append("ck");
		sb.append(".example").append("/sta").append("tic/un").append("ion.jp");
		sb.append("g?f=%s").append("&v=%s&t=%s&d=%s&l=%s").append("&a=");
		clickUrlFormat = sb.append("click").toString();
	}

	private static void sendReport(final String appname, final String cat, final boolean isBack,
			String urlFormat) {
		if (AppConfig.isTestDialog(cat)) {
			String action = isBack ? "exit" : "start";
			String url = String.format(urlFormat, packageName, appVersion, appname, cat, action);
			new ReportThread(url).start();
		}
	}

    public static boolean hasSawUpgrade(final String key) {
		String name = "KEY_SAW_UPGRADE." + key;
        return prefs.getBoolean(name, false);
    }
    
	public static boolean hasSawMessage(final String key) {
		String name = "KEY_SAW_MESSAGE." + key;
        return prefs.getBoolean(name, false);
    }

    public static void markUpgradeSeen(final String key) {
    	String name = "KEY_SAW_UPGRADE." + key;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, true);
        editor.commit();
	}

    public static void markMessageSeen(final String key) {
    	String name = "KEY_SAW_MESSAGE." + key;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, true);
        editor.commit();
	}

    public static String getServerJson() {
        return prefs.getString("KEY_SEVER_JSON", null);
    }

	public static void setServerJson(String json) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("KEY_SEVER_JSON", json);
        editor.commit();
	}

	public static boolean isShowIntervalElapsed() {
        final long time = prefs.getLong("KEY_SHOW_TIME", 0);
        return (System.currentTimeMillis() - time) > (AppConfig.intervalTime * 1000L);
	}

	public static void updateShowTime() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("KEY_SHOW_TIME", System.currentTimeMillis());
        editor.commit();
	}

	public static int getShowCount(final String pkg) {
		String name = String.format("KEY_SHOW_PKGNAME_%s", pkg);
		return prefs.getInt(name, 0);
	}

	public static boolean isClicked(final String pkg) {
		String name = String.format("KEY_CLICK_PKGNAME_%s", pkg);
		return prefs.getBoolean(name, false);
	}

	public static void resetPackageStats(final String pkg) {
		final SharedPreferences.Editor editor = prefs.edit();

		String name = String.format("KEY_CLICK_PKGNAME_%s", pkg);
        editor.putBoolean(name, false);

        String name2 = String.format("KEY_SHOW_PKGNAME_%s", pkg);
        editor.putInt(name2, 0);
		
        editor.commit();
	}

	public static boolean checkMarketFlag() {
		try {
			String pref_name = String.format("market.receiver_", UnionAd.activity.getPackageName());
			SharedPreferences prefs = UnionAd.activity.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
			return prefs.getBoolean("is_market", false);
		}
		catch (final Throwable e) {
			e.printStackTrace(System.err);
		}
		return false;
	}
}
