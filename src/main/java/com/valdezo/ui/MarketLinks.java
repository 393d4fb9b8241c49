package com.valdezo.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

final class MarketLinks {

	/**
     * Opens the market link: try using market application.
     * If no market on a device then it leads to the WWW link. 
     * 
     * @param context The Context
     * @param link the market URL to open
     */
    public static final void openMarketLink(Context context, String link) {
        if (!TextUtils.isEmpty(link)) {
            if ( link.contains("market.android.com/") && isMarketInstalled(context) ) {
                String[] split = link.split("market.android.com/");
                if (split.length == 2) {
                    link = String.format("market://%s", split[1]);
                }
            }
        }
        
        // Keeps the utm keys inside the referrer parameter; e.g. "&utm_source=" becomes
        // "%26utm_source%3D", not a separate query parameter.
        link = link.replace("utm_source=", "utm_source%3D")
        		.replace("utm_medium=", "utm_medium%3D")
        		.replace("utm_campaign=", "utm_campaign%3D")
        		.replace("&utm_source", "%26utm_source")
        		.replace("&utm_medium", "%26utm_medium")
        		.replace("&utm_campaign", "%26utm_campaign");
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        // If no app can view the link, nothing happens.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }
    
	
	/**
     * Returns the market availability.
     * @param context
     * @return is Market available on the device
     */
    private static boolean isMarketInstalled(Context context) {
        try {
        	final String vendingPackageName = "com.and"+"roid.ven"+"ding";
            context.getPackageManager().getPackageInfo(vendingPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Returns the banner size that fits the screen.
     * 
     * @param activity to get screen size from.
     * @return the banner size.
     */
    public static final AdSize getAdSize(Activity activity) {
    	// Only extra-large screens get larger banners, and the 728 cutoff is compared against the
    	// pixel width.
    	final int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    	if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
    		if (FlashChecker.screenWidth < 728) {
    			return AdSize.IAB_BANNER;
    		} else {
    			return AdSize.IAB_LEADERBOARD;
    		}
    	} else {
    		return AdSize.BANNER;
    	}
	}

    /**
     * Returns the AdView object for this application. 
     * @param activity that can provide the screen's width and height to compute the size.
     * @return the Ad view
     */
	public static final View createAdView(Activity activity) {
		final AdSize adSize = MarketLinks.getAdSize(activity);
		final String adUnitId = "YOUR_AD_UNIT_ID";
		final AdView adView = new AdView(activity, adSize, adUnitId);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		return adView;
	}
	
	/**
	 * Each %% yields a literal %, so the referrer arrives encoded:
	 * utm_source%3D<source>%26utm_medium%3Dgroup%26utm_campaign%3Dc.
	 */
	public static String buildReferralUrl(String sourcePackageName, String targetPackageName) {
	    return String.format("http://market."+"android.c"+"om/det"+"ails?id=%s&ref"+"errer=ut"+"m_source%%3D%s%%26u"+"tm_mediu"+"m%%3D%s%%26ut"+"m_campa"+"ign%%3D%s", 
	    		targetPackageName, 
	    		sourcePackageName, 
	            "group",
	            "c");
	}
}
