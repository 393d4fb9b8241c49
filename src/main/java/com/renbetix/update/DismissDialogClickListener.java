/*
 * Cancels the shared MessageDialog.dialog from an AlertDialog button; that field must be set
 * first.
 */
package com.renbetix.update;

import android.content.DialogInterface;

final class DismissDialogClickListener implements android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MessageDialog.dialog.cancel();
	}
}
