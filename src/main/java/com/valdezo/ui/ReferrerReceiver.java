/*
 * Handles the install-referrer broadcast. Each time, it sets a preference flag, forwards the same
 * intent to every receiver class named in its manifest meta-data, then reports the install to a
 * remote endpoint from a PingThread. The version lookups fall back to placeholder text when a
 * package cannot be read. Any exception outside the flag step ends the remaining work and is
 * printed.
 */
package com.valdezo.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Waits for information about how the application was installed from Android Market.
 * The names of relative classes of your application you should add in 
 * AndroidManifest.xml as meta-data. If you don't have such classes you don't need
 * to add this meta-data. (Example: <meta-data android:name="class1" android:value="com.example.MMReceiver" />)
 */
public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            try {
                // A failure while saving the flag is printed and does not stop the forwarding or
                // the report.
                SharedPreferences.Editor editor = context
                        .getSharedPreferences(String.format("market.receiver_",context.getPackageName()),Context.MODE_PRIVATE)
                        .edit();
                editor.putBoolean("is_market", true);
                editor.commit();
            } catch (Throwable ex) { ex.printStackTrace(System.err); }
            final PackageManager pm = context.getPackageManager();
            // Reads this receiver's own manifest entry to find the class names to forward to.
            ActivityInfo activityInfo = pm.getReceiverInfo(new ComponentName(context, getClass().getName()), PackageManager.GET_META_DATA);
            final Bundle meta_data = activityInfo.metaData;
            if(meta_data != null) {
                for(final String meta_key : meta_data.keySet()) {
                    // forward the intent to the other receivers listed in meta-data
                    BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(meta_data.getString(meta_key)).newInstance();
                    receiver.onReceive(context, intent);
                }
            }
            // The report carries the package name, app version, store app version and URL-encoded
            // referrer extra; a missing extra becomes the text null through String.valueOf.
            String url = String.format(
                    "http://m.track"+"host."+"example/sta"+"tic/pr"+"omo/lo"+"g.jp"+"g?f=" + "%s" +
                            		"&ver"+"sion"+"=%s&mv=%s&m"+"arket"+"_ref"+"errer=%s",
                    context.getPackageName(), 
                    getAppVersionName(context),
                    getMarketVersionName(context), 
                    URLEncoder.encode(String.valueOf(intent.getStringExtra("referrer")), "UTF-8"));
            // onReceive runs on the main thread, so the request is sent from a separate thread.
            new PingThread(this, url).start();
        } catch (Exception ex) { ex.printStackTrace(System.err); }
    }
    
    
    /**
     * Sends one GET and ignores the response; any failure, including a malformed URL, is printed,
     * and the connection manager is shut down only when execute succeeds.
     */
    protected static void sendGetRequest(String url) {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet();
            get.setURI(new URI(url));
            client.execute(get);
            client.getConnectionManager().shutdown();
        } catch (Exception ex) { ex.printStackTrace(System.err); }
    }
    
    
    /**
     * Returns this app's versionName, or ? if the package lookup fails.
     */
    private static final String getAppVersionName(Context context) {
        String installedVersion = "?";
        try {
            final String packageName = context.getPackageName();
            installedVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {}  
        return installedVersion;
    }
    

    /**
     * Returns the store app's versionName: None when it is not installed and Unknown on any other
     * failure.
     */
    private static String getMarketVersionName(Context context) {
        final String market = "com."+"and"+"roid.vend"+ "ing";
        String marketVersionName = "None";
        try {
            marketVersionName = context.getPackageManager().getPackageInfo(
                    market, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {} catch (Exception e) {
            marketVersionName = "Unknown";
        }
        return marketVersionName;
    }
    
}
