/*
 * Closes the update dialog when its "Cancel" button is pressed.
 */
package com.renbetix.update;

import android.content.DialogInterface;

final class UpdateDismissDialogListener implements android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UpdateDialog.dialog.cancel();
	}
}
