/*
 * Application subclass that, on start, hands the app context to the comScore and Adobe Config
 * analytics libraries, sets comScore's customer, publisher and app name from string resources, and
 * then starts Urban Airship push. The Airship keys are chosen by getUrbanConfig from the manifest
 * meta-data entry "urban". Once Airship reports ready, the callback installs the notification
 * factory, enables user notifications and location, tags the channel with the device's time zone,
 * and stores a token summary in the injected config.
 */
package com.raldatia.doubleaccion;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.adobe.mobile.Config;
import com.comscore.analytics.comScore;
import com.zalsanor.baseprojectui.SampleSdkApplication;
import com.zalsanor.baseprojectui.utils.Utils;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.google.PlayServicesUtils;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.TimeZone;

public class DAApplication extends SampleSdkApplication {

    /**
     * Accepted values of the "urban" manifest meta-data entry; each one selects one set of Airship
     * string resources in initUrbanAirship.
     */
    public static final String DEV = "dev";
    public static final String ADHOC = "adhoc";
    public static final String PROD = "prod";
    private static final String logTag = DAApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        comScore.setAppContext(this.getApplicationContext());
        Config.setContext(this.getApplicationContext());
        comScore.setCustomerC2(this.getString(R.string.comscore_id));
        comScore.setPublisherSecret(this.getString(R.string.comscore_publisher_secret));
        comScore.setAppName(this.getString(R.string.app_name));
        initUrbanAirship();
    }

    public void initUrbanAirship() {
        String urbanAppKey = null, urbanAppSecret = null, gcmSender = null;
        // Key, secret and sender stay null until a case matches. ADHOC pairs its own ad-hoc key
        // and secret with the prod sender id.
        switch (getUrbanConfig()) {
            case DEV:
                urbanAppKey = getString(R.string.urbanairship_dev_app_key);
                urbanAppSecret = getString(R.string.urbanairship_dev_app_secret);
                gcmSender = getString(R.string.urbanairship_dev_sender_id);
                break;

            case ADHOC:
                urbanAppKey = getString(R.string.urbanairship_dev_app_key_ad_hoc);
                urbanAppSecret = getString(R.string.urbanairship_dev_app_secret_ad_hoc);
                gcmSender = getString(R.string.urbanairship_prod_sender_id);
                break;

            case PROD:
                urbanAppKey = getString(R.string.urbanairship_prod_app_key);
                urbanAppSecret = getString(R.string.urbanairship_prod_app_secret);
                gcmSender = getString(R.string.urbanairship_prod_sender_id);
                break;

        }

        // The same key and secret fill both the development and the production slots, and
        // setInProduction(true) makes Airship use the production pair, so only the switch above
        // decides which credentials are sent. Verbose logging is set for both modes.
        AirshipConfigOptions options = new AirshipConfigOptions.Builder()
                .setDevelopmentAppKey(urbanAppKey)
                .setDevelopmentAppSecret(urbanAppSecret)
                .setProductionAppKey(urbanAppKey)
                .setProductionAppSecret(urbanAppSecret)
                .setInProduction(true)
                .setGcmSender(gcmSender)
                .setProductionLogLevel(Log.VERBOSE)
                .setDevelopmentLogLevel(Log.VERBOSE).build();

        // takeOff returns before setup ends, so everything that needs the Airship instance runs
        // inside onAirshipReady.
        UAirship.takeOff(this, options, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {

                DefaultNotificationFactory notificationFactory = new DefaultNotificationFactory(getApplicationContext());
                notificationFactory.setSmallIconId(Utils.getNotificationIcon());
                notificationFactory.setColor(0x00000000);

                airship.getPushManager().setNotificationFactory(notificationFactory);
                airship.getPushManager().setUserNotificationsEnabled(true);

                TimeZone tz = TimeZone.getDefault();

                // Offset from UTC at this moment, daylight saving included, converted from
                // milliseconds to whole seconds and added as a plain tag; for UTC+2 this is
                // 7200000 / 1000, giving the tag "7200".
                String diferenciaHoraria = tz.getOffset(System.currentTimeMillis()) / 1000 + "";
                airship.getPushManager().editTags().addTag(diferenciaHoraria).apply();
                // The zone id goes into the "timezone" tag group, so the channel carries both the
                // numeric offset and the zone name.
                airship.getPushManager().editTagGroups().addTag("timezone", tz.getID()).apply();

                // Enable background location updates
                airship.getLocationManager().setLocationUpdatesEnabled(true);

                // Enable background location
                airship.getLocationManager().setBackgroundLocationAllowed(true);

                // Builds a three-line summary of push token, named user id and channel id and
                // stores it through the injected config.
                String tokenInfo = "Token: " + airship.getPushManager().getGcmToken() + "\n";
                tokenInfo += "Named user: " + airship.getNamedUser().getId() + "\n";
                tokenInfo += "Channel ID: " + airship.getPushManager().getChannelId();
                getInjection().getConfig().setToken(tokenInfo);

                // Play Services errors are handled only when the Play Store is available on the
                // device.
                if (PlayServicesUtils.isGooglePlayStoreAvailable(DAApplication.this)) {
                    PlayServicesUtils.handleAnyPlayServicesError(DAApplication.this);
                }
            }
        });
    }

    /**
     * Reads the "urban" string from this package's application meta-data. A missing package, or a
     * missing meta-data bundle (the NullPointerException), falls through to PROD; otherwise the
     * stored string is returned as it is.
     */
    public String getUrbanConfig() {
        ApplicationInfo ai = null;
        try {
            ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            Bundle aBundle = ai.metaData;
            return aBundle.getString("urban");
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {
        }

        // By default, use prod keys
        return PROD;
    }

}
