/*
 * Cancels MessageDialog.dialog on a plain View click.
 */
package com.renbetix.update;

import android.view.View;

final class DismissViewClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		MessageDialog.dialog.cancel();
	}
}
