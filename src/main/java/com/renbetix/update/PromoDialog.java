/*
 * Queues the promo dialog on the UI thread only when at least one game is loaded; the dialog built
 * there is stored in this class's field for the listeners.
 */
package com.renbetix.update;

import android.app.Dialog;

public final class PromoDialog {
	static Dialog dialog;

	public static boolean showPromoIfAvailable(final boolean exit) {
		if(PromoManager.games.isEmpty())
			return false;
		
		UnionAd.activity.runOnUiThread(new ShowPromoTask(exit));
		return true;
	}
	
}
