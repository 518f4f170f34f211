/*
 * Sets up process-wide services when the app starts and keeps the application context for static
 * callers. onCreate stores the context and installs a Picasso singleton with an OkHttp disk cache.
 * It gives the navigation drawer a Glide-based image loader with tag-specific placeholders, and
 * starts a named Firebase app whose API key comes from the manifest meta-data. getMacAddress and
 * getContext read the stored context, so they work only after onCreate has run.
 */
package com.telverio.samvidya.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.gu.toolargetool.TooLargeTool;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.R;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

public class CustomApplication extends MultiDexApplication {

    private static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Bundle size logging starts before any activity is created.
        TooLargeTool.startLogging(this);
        Log.d("OXLOOP","CONNECTED TO : " + AppConfig.SERVICE_URL);
        applicationContext = getApplicationContext();
        Picasso.Builder builder = new Picasso.Builder(this);
        // The disk cache limit is Integer.MAX_VALUE bytes, so in practice it is bounded only by
        // storage.
        builder.downloader(new OkHttp3Downloader(this,Integer.MAX_VALUE));
        Picasso picasso = builder.build();
        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);
        // This must run before any other code asks Picasso for its instance, as Picasso accepts a
        // singleton only once.
        Picasso.setSingletonInstance(picasso);
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                Glide.with(imageView.getContext()).load(uri).into(imageView);
            }

            @Override
            public Drawable placeholder(Context ctx, String tag) {
                //define different placeholders for different imageView targets
                //default tags are accessible via the DrawerImageLoader.Tags
                if (DrawerImageLoader.Tags.PROFILE.name().equals(tag)) {
                    return DrawerUIUtils.getPlaceHolder(ctx);
                } else if (DrawerImageLoader.Tags.ACCOUNT_HEADER.name().equals(tag)) {
                    return new IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.primary).sizeDp(56);
                } else if ("customUrlItem".equals(tag)) {
                    return new IconicsDrawable(ctx).iconText(" ").backgroundColorRes(com.telverio.samvidya.app.R.color.red500).sizeDp(56);
                }

                return super.placeholder(ctx, tag);
            }

            // Left empty, so cancel requests for an image view do nothing.
            @Override
            public void cancel(ImageView imageView) {

            }
        });


        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reads the "gcp_api_key" entry from the manifest meta-data, which the GET_META_DATA flag
        // above makes available.
        String apiKey = appInfo.metaData.getString("gcp_api_key");


        FirebaseOptions options = new FirebaseOptions.Builder()
                .setProjectId("YOUR_PROJECT_ID")
                .setApplicationId("YOUR_APPLICATION_ID")
                .setApiKey(apiKey)
                .setStorageBucket("YOUR_STORAGE_BUCKET")
                .setGcmSenderId("YOUR_GCM_SENDER_ID")
                .build();
        // The app is named "oxloop", so it is separate from the default Firebase app and must be
        // fetched by that name.
        FirebaseApp.initializeApp(applicationContext, options, "oxloop");
    }

    /**
     * Builds a device id from the Wi-Fi MAC address followed by the ANDROID_ID, caches it in
     * CommonUtil.MAC_ID and returns it; if Wi-Fi is off it is switched on first.
     */
    public static String getMacAddress() {
        String MacId = null;
        WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(WIFI_SERVICE);
        String android_id = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (wifiManager.isWifiEnabled()) {
            // WIFI ALREADY ENABLED. GRAB THE MAC ADDRESS HERE
            MacId = wifiManager.getConnectionInfo().getMacAddress()+android_id;
            CommonUtil.MAC_ID=MacId;
        } else {
            // ENABLE THE WIFI FIRST
            wifiManager.setWifiEnabled(true);
            MacId = wifiManager.getConnectionInfo().getMacAddress()+android_id;
            CommonUtil.MAC_ID=MacId;
        }
        return MacId;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as the base context is attached, before
        // onCreate runs.
        MultiDex.install(this);
    }

    public static Context getContext() {
        return applicationContext;
    }
}
