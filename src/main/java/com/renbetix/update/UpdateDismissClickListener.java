/*
 * Closes the update dialog on a plain View click.
 */
package com.renbetix.update;

import android.view.View;

final class UpdateDismissClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		UpdateDialog.dialog.cancel();
	}
}
