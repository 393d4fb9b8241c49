/*
 * Closes the promo dialog for the "Later" button.
 */
package com.renbetix.update;

import android.view.View;

final class PromoDismissClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		PromoDialog.dialog.cancel();
	}
}
