// Stand-in for the ad network's banner size (com.google.ads): not the real SDK.
package com.google.ads;

public final class AdSize {
	/** The phone banner, 320x50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);
	/** The 468x60 dp tablet banner. */
	public static final AdSize IAB_BANNER = new AdSize(468, 60);
	/** The 728x90 dp tablet leaderboard. */
	public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);

	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
