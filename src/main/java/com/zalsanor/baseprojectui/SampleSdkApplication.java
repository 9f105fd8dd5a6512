/*
 * Application start-up that runs the parent's own setup first, then initialises Facebook, an image
 * loader, an optional default font, an XWalk preference and Flurry analytics. The Config obtained
 * from getInjection is stored in a field that flurryInit reads, so it must be assigned before
 * flurryInit runs. The class also acts as an Html.ImageGetter by resolving image sources through
 * DrawableUtils.
 */
package com.zalsanor.baseprojectui;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.utils.Config;
import com.zalsanor.utils.DrawableUtils;

import org.xwalk.core.XWalkPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class SampleSdkApplication extends InteractionApplication implements Html.ImageGetter {

    private static final String TAG = SampleSdkApplication.class.getSimpleName();

    protected Config config;

    @Override
    public void onCreate() {
        super.onCreate();

        // The SDK is initialised before activateApp logs the app activation.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        Utils.initUIL(null, getApplicationContext());

        // Must be assigned before flurryInit at the end of onCreate, which dereferences config;
        // calling flurryInit earlier would throw NullPointerException.
        config = getInjection().getConfig();

        // The Calligraphy default font is installed only when the custom_font boolean resource is
        // true.
        if (getResources().getBoolean(R.bool.custom_font)) {
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/normal.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()
            );
        }

        // Para habilita animaciones en las webViews
        XWalkPreferences.setValue("animatable-xwalk-view", true);

        // init Flurry tracking
        flurryInit();
    }

    @Override
    public Drawable getDrawable(String s) {
        return DrawableUtils.getDrawable(this, s);
    }

    public void flurryInit() {
        String ApiKey = "";
        // Production and development read separate string resources for the key.
        if (config.isProducction()) {
            ApiKey = getString(R.string.flurry_api_key_prod);
        } else {
            ApiKey = getString(R.string.flurry_api_key_dev);
        }

        // An empty key skips Flurry entirely and only shows a short toast, so start-up still
        // completes.
        if(!ApiKey.isEmpty()) {
            FlurryAgentListener flurryAgentListener = new FlurryAgentListener() {
                @Override
                public void onSessionStarted() {
                    // nothing to do
                }
            };
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withCaptureUncaughtExceptions(true)
                    .withLogEnabled(true)
                    .withLogLevel(Log.VERBOSE)
                    .withListener(flurryAgentListener)
                    .build(this, ApiKey);
        } else {
            Toast.makeText(this, "Falta definir String flurry_api_key para esta app", Toast.LENGTH_SHORT).show();
        }
    }
}
