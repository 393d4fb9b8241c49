package com.renbetix.update;

import android.app.Dialog;

public final class PromoDialog {
	static Dialog dialog;

	public static boolean showPromoIfAvailable(final boolean exit) {
		final int len = PromoManager.games.size();
		if(len == 0)
			return false;
		
		UnionAd.activity.runOnUiThread(new ShowPromoTask(exit));
		return true;
	}
	
}
