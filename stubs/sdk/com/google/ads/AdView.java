// Stand-in for the ad network's banner view (com.google.ads): not the real SDK. It fetches
// no ads; it takes its banner's size and shows a plain solid placeholder.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public final class AdView extends View {
	final AdSize adSize;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		setBackgroundColor(Color.rgb(255, 193, 7));
	}

	public void loadAd(AdRequest request) {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}
}
