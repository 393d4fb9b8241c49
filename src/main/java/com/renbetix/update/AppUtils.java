/*
 * Static helpers shared by the other classes: building and launching market links, checking
 * installed packages, blocking HTTP fetches with 15-second timeouts, JSON lookups with fallbacks,
 * an MD5 hex digest, and region and version probes. Several helpers read the Activity in
 * UnionAd.activity, so it must be set before they run. The network helpers block, so they belong
 * off the UI thread.
 */
package com.renbetix.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
	/**
	 * Asks PackageManager for com.android.vending; a NameNotFoundException means it is absent.
	 */
	private static boolean isVendingInstalled(final Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
		} catch (NameNotFoundException e) {
			return false;
		}
		return true;
	}
	
	public static final void openMarketUrl(final String url) {
		Activity context = UnionAd.activity;
		
		String newUrl = url;
		if(!TextUtils.isEmpty(newUrl) && newUrl.contains("market.android.com/details") && isVendingInstalled(context)) {
			String[] parts = newUrl.split("market.android.com/details");
			if(parts.length == 2)
				newUrl = String.format("market://details%s", parts[1]);
		}
		
		// Encodes the "=" after each utm key as %3D and the "&" before it as %26, so the tracking
		// fields stay inside one query value. Links from buildMarketUrl are already encoded and
		// pass through unchanged.
		newUrl = newUrl.replace("utm_source=", "utm_source%3D")
				.replace("utm_medium=", "utm_medium%3D")
				.replace("utm_campaign=", "utm_campaign%3D")
				.replace("&utm_source", "%26utm_source")
				.replace("&utm_medium", "%26utm_medium")
				.replace("&utm_campaign", "%26utm_campaign");
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(newUrl));
		// When no activity can handle the link, the exception is swallowed and nothing opens.
		try {
			context.startActivity(intent);
		} catch(ActivityNotFoundException e) {
		}
	}
	
	/**
	 * createPackageContext succeeds only for an installed package, so its NameNotFoundException
	 * serves as the not-installed answer.
	 */
	public static final boolean isPackageInstalled (final String packageName) {
		try {
			UnionAd.activity.createPackageContext(packageName, 0);
		} catch (NameNotFoundException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the open response stream of a GET, or null for an empty URL or any I/O failure; the
	 * caller must close the stream.
	 */
	public static final InputStream openStream(final String url) {
		if(TextUtils.isEmpty(url))
			return null;
		
		InputStream is = null;
		try {
			URL u = new URL(url);
			HttpURLConnection hc = (HttpURLConnection)u.openConnection();
			hc.setConnectTimeout(15000);
			hc.setReadTimeout(15000);
			hc.setDoInput(true);
			hc.connect();
			is = hc.getInputStream();
		} catch(IOException e) {
			e.printStackTrace(System.err);
		}
		
		return is;
	}
	
	/**
	 * Returns the whole body through readStream, or null when the URL is malformed, the connection
	 * fails or reading throws.
	 */
	public static final String fetchUrl(final String url) {
		String result = null;
		try {
			URL u = new URL(url);
			HttpURLConnection hc = (HttpURLConnection)u.openConnection();
			hc.setConnectTimeout(15000);
			hc.setReadTimeout(15000);
			hc.setDoInput(true);
			hc.connect();
			InputStream is = hc.getInputStream();
			result = readStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
		return result;
	}
	
	/**
	 * Reads 256 chars at a time until end of stream. An I/O error mid-read returns the text read
	 * so far, and the reader, along with the stream under it, is closed in every case.
	 */
	private static String readStream(final InputStream is) {
		StringBuilder sb = new StringBuilder(512);
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is);
			char[] buff = new char[256];
			int len = -1;
			while ((len = isr.read(buff)) != -1) {
				sb.append(buff, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace(System.err);
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * The opt helpers return the fallback (null for strings) only when the key is absent; a
	 * present key with an unconvertible value still throws JSONException.
	 */
	public static final String optString(final JSONObject json, final String key) throws JSONException {
		return json.has(key) ? json.getString(key) : null ;
	}
	public static final int optInt(final JSONObject json, final String key, final int defaultValue) throws JSONException {
		return json.has(key) ? json.getInt(key) : defaultValue ;
	}
	public static final long optLong(final JSONObject json, final String key, final long defaultValue) throws JSONException {
		return json.has(key) ? json.getLong(key) : defaultValue ;
	}
	
	/**
	 * Hashes the ISO-8859-1 bytes, which are one byte per char, so text.length() equals the byte
	 * count. Returns 32 lowercase hex digits, or null if hashing fails.
	 */
	public static final String md5(final String text) {
		String result = null;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(text.getBytes("iso-8859-1"), 0, text.length());
			byte[] sum = m.digest();
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < sum.length; i++) {
				// The inner loop runs twice per byte: first for the high nibble, then, after q is
				// reassigned, for the low one. For byte 0xA3 it appends 'a' then '3'. The & 0xf
				// drops the sign bits that >>> keeps on a negative byte.
				int q = (sum[i] >>> 4) & 0xf;
				int j = 0;
				while(true) {
					if (0 <= q && q <= 9) {
						sb.append((char) ('0' + q));
					} else {
						sb.append((char) ('a' + q - 10));
					}
					q = sum[i] & 0xf;
					if(j++ > 0) {
						break;
					}
				}
			}
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
		return result;
	}
	
	public static String buildMarketUrl(String pkgname, String style, String version) {
		// Each %% pair yields a literal %, so the referrer arrives already encoded. Example:
		// ("a.b", "single", "c") gives
		// ...referrer=utm_source%3Dunion%26utm_medium%3Dsingle%26utm_campaign%3Dc.
		return String.format("http://market.android.com/details?id=%s&referrer=utm_source%%3D%s%%26utm_medium%%3D%s%%26utm_campaign%%3D%s", pkgname, "union", style, version);
	}
	
	/**
	 * Returns the Play Store versionName, "None" if it is not installed, or "Unknown" on any other
	 * failure, such as a null activity.
	 */
	public static String getMarketVersion() {
		String v = "None";
		try {
			v = UnionAd.activity.getPackageManager().getPackageInfo("com.android.vending", 0).versionName;
		} catch (NameNotFoundException e) {
			
		} catch (Exception e) {
			v = "Unknown";
		}
		return v;
	}
	
	/**
	 * Returns this app's versionName, or "?" if its own package cannot be found.
	 */
	public static String getAppVersion() {
		String v = "?";
		try
        {
			Context context = UnionAd.activity;
			String pkgname = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(pkgname, 0);
			v = info.versionName;
        }
        catch (NameNotFoundException e)
        {
        	
        }
		return v;
	}
	
	/**
	 * True only when the manifest's debuggable flag is set; any failure counts as not debuggable.
	 */
	private static boolean isDebuggable() {
		boolean debug = false;
		try {
			PackageInfo pi = UnionAd.activity.getPackageManager().getPackageInfo(UnionAd.activity.getPackageName(), 0);  
			    debug = (0 != (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch(Throwable t) {

		}  
		    return debug;  
	}  
	
	/**
	 * Debuggable builds get false. Otherwise the first check that holds returns true: no activity,
	 * a locale whose ISO3 country is CHN, no telephony service, a network or SIM country of "cn",
	 * or both countries empty. Only a device with a known country other than cn reaches false.
	 */
	public static final boolean isChinaRegion() {
		if (isDebuggable()) {
			return false;
		}
		if (UnionAd.activity == null) {
			return true;
		}
		
		Activity context = UnionAd.activity;
		Resources res = context.getResources();
		if (res != null 
			&& res.getConfiguration() != null 
			&& res.getConfiguration().locale != null
			&& "CHN".equals(res.getConfiguration().locale.getISO3Country())) {
			return true;
		}
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return true;
		}
		if ("cn".equals(tm.getNetworkCountryIso())) {
			return true;
		}
		if ("cn".equals(tm.getSimCountryIso())) {
			return true;
		}
		
		if ( TextUtils.isEmpty(tm.getNetworkCountryIso()) && TextUtils.isEmpty(tm.getSimCountryIso())) {
			return true;
		}
		
		return false;
	}
}
