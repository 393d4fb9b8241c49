/*
 * Runs the blocking config download off the caller's thread. It reapplies config and the promo
 * list only when the body is non-empty and differs from lastResponse.
 */
package com.renbetix.update;

import android.text.TextUtils;

final class FetchThread extends Thread {
	final String url;
	final String lastResponse;
	
	FetchThread(String url, String lastResponse) {
		this.url = url;
		this.lastResponse = lastResponse;
	}
	
	@Override
	public final void run() {
		String response = AppUtils.fetchUrl(url);
		if (!TextUtils.isEmpty(response)) {
			if (!response.equals(lastResponse)) {
				PromoManager.parseConfig(response);
				PromoManager.loadPromoList(response);
			}
		}
		
		// The body is cached for the next start only while more than one promo game is loaded.
		if(PromoManager.games.size() > 1)
			Tracker.setServerJson(response);
	}
}
