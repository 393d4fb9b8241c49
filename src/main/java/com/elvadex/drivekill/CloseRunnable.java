package com.elvadex.drivekill;

final class CloseRunnable implements Runnable {
	final GameActivity activity;

	CloseRunnable(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.finish();
	}
}
