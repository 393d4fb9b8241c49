/*
 * Builds the promo dialog in code for the first game in PromoManager.games, shows it and records
 * the show. Sizes are set in dp and scaled by screen density. A vertical root holds, in order, a
 * title row, the banner, up to three lines of description and a button row. The exit flag picks
 * the close button's label and listener and is passed to the show and click records. Runs on the
 * UI thread through PromoDialog and needs games to be non-empty.
 */
package com.renbetix.update;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ShowPromoTask implements Runnable {
	final boolean exit;
	
	ShowPromoTask(boolean exit) {
		this.exit = exit;
	}
	
	@Override
	public final void run() {
		// Index 0 is the game PromoManager moved to the front.
		AdInfo firstobj = PromoManager.games.get(0);
		Context context = UnionAd.activity;
		float density = context.getResources().getDisplayMetrics().density;
		// Kept in PromoDialog.dialog, which the close and get listeners cancel when clicked.
		PromoDialog.dialog = new Dialog(context, android.R.style.Theme_Panel);
		PromoDialog.dialog.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_dropdown_dark_frame);
		
		// 260:180
		final int imgLength = 1;
		// Example: at density 2.0 the banner is 520x360 px, the buttons are at least 240 px wide
		// and margins are 6 px.
		final int imgWidth = (int) (260 * density);
		final int imgHeight = (int) (180 * density);
		final int btnWidth = (int) (120 * density);
		final int margin = (int) (3 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (300 * density), LinearLayout.LayoutParams.WRAP_CONTENT);
		PromoDialog.dialog.addContentView(layout, layoutParams);
		
		LinearLayout titleLayout = new LinearLayout(context);
		LinearLayout showLayout = new LinearLayout(context);
		LinearLayout textLayout = new LinearLayout(context);
		LinearLayout buttonLayout = new LinearLayout(context);
		showLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setGravity(Gravity.CENTER);
		showLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(titleLayout);//Title part.
		layout.addView(showLayout);//Image part.
		layout.addView(textLayout);//Text part.
		layout.addView(buttonLayout);//Button part.
		
		TextView titleT = new TextView(context);
		String html = String.format("<font color='red'><b>%s</b></font>", firstobj.appName);
		titleT.setText(Html.fromHtml(html));
		titleT.setTextSize(17);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin, margin, margin, margin);
		titleLayout.addView(titleT, lp);
		
		// Runs imgLength times, which here is once, adding a box with the banner as background.
		for(int i = 0; i <= imgLength - 1; i++) {
			LinearLayout showItem = new LinearLayout(context);
			// Uses the banner cache's bitmap field as it stands when the dialog is built.
			showItem.setBackgroundDrawable(firstobj.bannerCache.bitmap);
			showLayout.addView(showItem, new LinearLayout.LayoutParams(imgWidth, imgHeight));
		}
		
		TextView textT = new TextView(context);
		// The description is rendered as HTML and cut to three lines, centered.
		textT.setText(Html.fromHtml(firstobj.description));
		textT.setMaxLines(3);
		textT.setGravity(Gravity.CENTER);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin, margin, margin, margin);
		textLayout.addView(textT, lp);
		
		Button closeBtn = new Button(context);
		closeBtn.setText(exit ? "Exit" : "Later");
		closeBtn.setMinWidth(btnWidth);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin, margin, margin, margin);
		buttonLayout.addView(closeBtn, lp);

		// In exit mode the close button reads "Exit" and uses UnionAd.closeListener; otherwise it
		// reads "Later" and only dismisses the dialog.
		closeBtn.setOnClickListener(exit ? UnionAd.closeListener : new PromoDismissClickListener());
		Button getBtn = new Button(context);
		getBtn.setText("Get it!");
		getBtn.setMinWidth(btnWidth);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin, margin, margin, margin);
		buttonLayout.addView(getBtn, lp);

		// One listener serves both the button and the banner area, so tapping the image also opens
		// the market page.
		PromoActionClickListener getListener = new PromoActionClickListener(exit);
		getBtn.setOnClickListener(getListener);
		// Makes "Get it!" the focused button for key navigation.
		getBtn.requestFocus();
		showLayout.setOnClickListener(getListener);
		UnionAd.showDialog(PromoDialog.dialog);
		// Recorded with style "single" and the exit flag, matching the click record in
		// PromoActionClickListener.
		Tracker.recordShow(firstobj.packageName, "single", exit);
	}
}
