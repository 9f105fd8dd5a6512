/*
 * Holds the settings for one application context. The constructor resolves the files, external
 * files and cache folders, and the path getters build user, module and image paths beneath the
 * external folder. The application id and both server URLs are computed on first use from
 * production or development resources, chosen by the "production" manifest meta-data flag. When
 * the "testing_toolbar" flag is set, shared-preference values override them, and the results are
 * cached in fields that the setters can replace. API URL, key and switch timer fall back to
 * resource defaults until setApplicationConfig supplies them.
 */
package com.zalsanor.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.zalsanor.core.R;
import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.services.ZalsaNorService;
import com.zalsanor.core.structures.ApplicationConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Config {
    public static final String PREF_CONFIG = "ficheropreferencias";
    public static final String PREF_ID = "pref_id";
    public static final String PREF_IP = "pref_ip";
    public static final String PREF_PORT = "pref_port";
    public static final String PREF_SERVICE_IP = "pref_service_ip";
    public static final String PREF_SERVICE_PORT = "pref_service_port";
    private static final String TAG = Config.class.getSimpleName();
    private Context context;
    private Resources resources;
    private SharedPreferences preferences;
    private File filesDir;
    private File externalFilesDir;
    private File cacheFile;
    private boolean initialized;
    private int applicationId;
    private String serverUrl;
    private String fluzoApiUrl;
    private String fluzoApiKey;
    @Nullable
    private String servicesServerUrl;
    private String switchTimer;
    private String token;

    /**
     * Stores the application context rather than the caller's. When getExternalFilesDir returns
     * null because external storage is unavailable, every path derived from the root falls back to
     * internal files.
     */
    public Config(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.resources = context.getResources();
        this.preferences = context.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE);
        filesDir = this.context.getFilesDir();
        externalFilesDir = this.context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            externalFilesDir = filesDir;
        }

        // The external cache is used when storage is mounted or built in. If that branch is taken
        // but getExternalCacheDir returns null, cacheFile stays null instead of falling back to
        // the internal cache.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                || !Environment.isExternalStorageRemovable()) {
            if(this.context.getExternalCacheDir() != null)
                cacheFile = this.context.getExternalCacheDir();
        } else if (this.context.getCacheDir() != null) {
            cacheFile = this.context.getCacheDir();
        }
    }

    public String getRootPath() {

        // The trailing "/" lets the derived paths append names directly, e.g. root ".../files/"
        // gives ".../files/.User/Modules/".
        return externalFilesDir.getAbsolutePath() + "/";
    }

    public File getCacheFile() {

        return cacheFile;
    }

    public String getCachePath() {
        return getCacheFile().getPath();
    }

    public String getUserFolderPath() {

        return getRootPath() + ".User/";
    }

    public String getModuleFilesPath() {

        return getUserFolderPath() + "Modules/";
    }

    public String getModuloConfigPath() {

        return getUserFolderPath() + "ModuloConfig/";
    }

    public String getUserImagesPath() {

        return getUserFolderPath() + "UserImages/";
    }

    /**
     * Id 7 gives ".../.User/UserImages/7/7.png": one folder per id, holding a PNG named after that
     * id.
     */
    public String getUserImagesPath(int id) {

        return getUserImagesPath() + id + "/" + id + ".png";
    }

    public String getUserImagesPath(String id) {

        return getUserImagesPath() + id + "/" + id + ".png";
    }

    /**
     * The folder is the file name up to its first dot, so ".../mods/quiz.v2.zip" gives
     * "Modules/quiz/quiz.v2.zip". A name with no dot makes substring(0, -1) throw
     * StringIndexOutOfBoundsException.
     */
    public String getModuleFilePathForUrl(String urlModule) {
        String fileName = urlModule.substring(urlModule.lastIndexOf('/') + 1);
        String folderName = fileName.substring(0, fileName.indexOf('.'));

        return getModuleFilesPath() + folderName + "/" + fileName;
    }

    /**
     * Zero means not yet resolved. The resource id for the current flavour is read, replaced by a
     * nonzero stored PREF_ID when the testing flag is on, and then cached. If the id is still
     * zero, every call throws IllegalStateException.
     */
    public int getApplicationId() {
        if (applicationId == 0) {
            if (isProducction()) {
                applicationId = resources.getInteger(R.integer.application_id_prod);
            } else {
                applicationId = resources.getInteger(R.integer.application_id_dev);
            }
            if (hasDebugTestingTool() && preferences.getInt(PREF_ID, 0) != 0) {
                applicationId = preferences.getInt(PREF_ID, 0);
            }
        }
        if (applicationId == 0) throw new IllegalStateException("Application id can not be 0, you must define a default id first");
        return applicationId;
    }

    /**
     * Replaces the cached id; setting 0 makes the next getApplicationId call resolve it again.
     */
    public void setApplicationID(int applicationID) {
        this.applicationId = applicationID;
    }
    public String getDeviceKey() {
        String deviceKey = Settings.Secure
                .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Prefixes the id to the device's ANDROID_ID, so id 12 and device id "abc" give "12abc";
        // this throws whenever getApplicationId does.
        deviceKey = getApplicationId() + deviceKey;

        return deviceKey;
    }

    @NonNull
    public String getServerURL() {
        // The URL is built once and then reused; setServerUrl(null) forces a rebuild on the next
        // call.
        if (serverUrl == null) {
            String hostIP;
            int port;

            if (isProducction()) {
                hostIP = resources.getString(R.string.backoffice_server_ip_prod);
                port = resources.getInteger(R.integer.backoffice_server_port_prod);
            } else {
                hostIP = resources.getString(R.string.backoffice_server_ip_dev);
                port = resources.getInteger(R.integer.backoffice_server_port_dev);
            }
            if (hasDebugTestingTool()) {
                if (!preferences.getString(PREF_IP, "").isEmpty()) {
                    hostIP = preferences.getString(PREF_IP, "");
                }
                if (preferences.getInt(PREF_PORT, 0) != 0) {
                    port = preferences.getInt(PREF_PORT, 0);
                }
            }
            serverUrl = "http://" + hostIP + ":" + port + "/";
            if (hostIP.isEmpty())
                throw new IllegalStateException("Backoffice server ip can not be empty. You must define a valid host first");
            if (port == 0)
                throw new IllegalStateException("Backoffice server port can not be 0. You must define a valid port first");
        }
        return serverUrl;
    }

    @Nullable
    public String getServicesServerUrl() {
        // Unlike getServerURL, this never throws. An empty host or a zero port leaves the field
        // null, so the method returns null and tries again on each call.
        if (servicesServerUrl == null) {
            String hostIP;
            int port;

            if (isProducction()) {
                hostIP = resources.getString(R.string.service_server_ip_prod);
                port = resources.getInteger(R.integer.service_server_port_prod);
            } else {
                hostIP = resources.getString(R.string.service_server_ip_dev);
                port = resources.getInteger(R.integer.service_server_port_dev);
            }
            if (hasDebugTestingTool()) {
                if (!preferences.getString(PREF_SERVICE_IP, "").isEmpty()) {
                    hostIP = preferences.getString(PREF_SERVICE_IP, "");
                }
                if (preferences.getInt(PREF_SERVICE_PORT, 0) != 0) {
                    port = preferences.getInt(PREF_SERVICE_PORT, 0);
                }
            }
            if (!hostIP.isEmpty() && port != 0) {
                servicesServerUrl = "http://" + hostIP + ":" + port + "/";
            }
        }
        return servicesServerUrl;
    }

    public void setServicesServerUrl(@Nullable String servicesServerUrl) {
        // An empty string is stored as null, so the next getServicesServerUrl call rebuilds the
        // URL from resources and preferences.
        this.servicesServerUrl = servicesServerUrl == null || !servicesServerUrl.isEmpty() ? servicesServerUrl : null;
    }
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setIsInitialized(boolean isInitialized) {
        this.initialized = isInitialized;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean hasDebugTestingTool() {
        return readMetaDataFlag("testing_toolbar");
    }

    public boolean isProducction() {
        return readMetaDataFlag("production");
    }

    /**
     * Queries the package manager on every call for a boolean in the application's manifest
     * meta-data. An absent key gives false, and so does a missing meta-data bundle, whose
     * NullPointerException is caught below.
     */
    @VisibleForTesting
    private boolean readMetaDataFlag(String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo
                    (context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getBoolean(name);
        } catch (PackageManager.NameNotFoundException e) {
            // Missing package info, treat the flag as unset
        } catch (NullPointerException e) {
            // No meta-data bundle, treat the flag as unset
        }
        return false;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Starts the service only on the first call for this instance. The flag is kept in memory
     * only, so a new Config starts the service again.
     */
    public void init() {
        if (!this.isInitialized()) {
            context.startService(new Intent(context, ZalsaNorService.class));
            this.setIsInitialized(true);
        }
    }

    public boolean isSwitchAudioDetectors() {
        return this.resources.getBoolean(R.bool.switch_audio_detectors);
    }

    public boolean isUseAcousticFingerprinting() {
        return this.resources.getBoolean(R.bool.use_acoustic_fingerprinting);
    }

    public boolean isUseWaterMarking() {
        return this.resources.getBoolean(R.bool.use_watermarking);
    }

    public String getFluzoApiURL() {
        // A value set through setFluzoApiURL or setApplicationConfig takes precedence; null falls
        // back to the resource string.
        return (fluzoApiUrl == null ? this.resources.getString(R.string.fluzo_api_url) : fluzoApiUrl);
    }

    public void setFluzoApiURL(String fluzoApiURL) {
        this.fluzoApiUrl = fluzoApiURL;
    }

    /**
     * Null fields in config send their getters back to the resource defaults, or to "0" for the
     * switch timer.
     */
    public void setApplicationConfig(@NonNull ApplicationConfig config) {
        if (config == null) throw new IllegalArgumentException();
        setFluzoApiURL(config.fluzoApiURL);
        this.fluzoApiKey = config.fluzoApiKey;
        this.setSwitchTimer(config.switchTimer);
    }

    public String getSwitchTimer() {
        return switchTimer == null ? "0" : switchTimer;
    }

    public void setSwitchTimer(String switchTimer) {
        this.switchTimer = switchTimer;
    }

    public String getFluzoApiKey() {
        return (fluzoApiKey == null ? this.resources.getString(R.string.fluzo_api_key) : fluzoApiKey);
    }

    /**
     * Keeps the order of the resource array and upper-cases each name before matching it to an
     * enum constant. Names that match none are dropped, so the list can be shorter than the array,
     * or empty.
     */
    public List<AudioDetectorType> getDetectors() {
        List<String> detectorStr = Arrays.asList(this.resources.getStringArray(R.array.audio_detector_priorities));
        List<AudioDetectorType> detectors = new ArrayList<>();

        for (String key : detectorStr) {
            try {
                AudioDetectorType detector = AudioDetectorType.valueOf(key.toUpperCase());
                detectors.add(detector);
            } catch (Exception e) {
                // Skip keys that are not an audio detector type
            }
        }

        return detectors;
    }

    public String getWatermarkingKey() {
        return this.resources.getString(R.string.watermarking);
    }

    public String getAcousticFingerprintingKey() {
        return this.resources.getString(R.string.acoustic_fingerprinting);
    }

    public boolean isCanDismissInteractiveRow() {
        return this.resources.getBoolean(R.bool.can_dismiss_interactive_rows);
    }

    public String getUserProfile() {
        return this.resources.getString(R.string.user_profile);
    }

    public File getFilesDir() {
        return filesDir;
    }
}
