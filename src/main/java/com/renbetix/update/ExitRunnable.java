package com.renbetix.update;

final class ExitRunnable implements Runnable {
	@Override
	public final void run() {
		UnionAd.activity.finish();
	}
}
