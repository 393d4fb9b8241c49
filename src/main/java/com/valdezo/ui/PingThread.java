/*
 * Runs ReferrerReceiver.sendGetRequest for one URL on its own thread, keeping the network call off
 * the caller's thread.
 */
package com.valdezo.ui;

final class PingThread extends Thread {
	
	final ReferrerReceiver receiver;
	final String url;
	PingThread(ReferrerReceiver receiver, String url) {
		this.receiver = receiver;
		this.url = url;
	}
	
	@Override
	public final void run() {
		 ReferrerReceiver.sendGetRequest(url);
	}
}
