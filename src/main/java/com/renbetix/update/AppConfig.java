/*
 * Holds app-wide settings as static fields that PromoManager fills from the server JSON and the
 * dialog classes read. intervalTime and marketName keep their defaults until a response sets them.
 */
package com.renbetix.update;

import android.text.TextUtils;

public final class AppConfig {
	
	public static long adTimeout;
	public static long intervalTime = 1200L;
	public static String packageName;
	public static String marketName = "androidmarket";
	
	public static String latestVersion;
	public static String versionTitle;
	public static String versionBody;
	public static String messageId;
	public static String messageTitle;
	public static String messageBody;
	public static String messagePackage;
	
	public static String[] testDialogs;
	
	// Whether the given id is listed in the server's test dialogs.
	public static boolean isTestDialog(String id) {
		if(testDialogs == null || TextUtils.isEmpty(id))
			return false;
		for(String testId : testDialogs) {
			// Each listed id is trimmed first, so " b" split from "a, b" still matches "b".
			if(testId != null && id.equals(testId.trim()))
				return true;
		}
		return false;
	}
}
