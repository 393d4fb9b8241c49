package com.renbetix.update;

import android.view.View;

final class DismissListener implements View.OnClickListener {
	@Override
	public final void onClick(final View v) {
		for (int i = 0; i < UnionAd.dialogs.size(); i++)
			UnionAd.dialogs.get(i).dismiss();
		UnionAd.exitAction.run();
	}
}
