/*
 * Adapts an audio-matching SDK object, taken from the application's Injection, to the
 * AudioDetector interface; it also serves as that SDK's initialize and match listener. The first
 * startListening call registers the match listener and starts initialization with the URL and key
 * from Config. fluzoWasInitialized then calls startListening again if listening is still wanted,
 * and that call starts the SDK and reports onAudioStartedListening. stopListening and destroy
 * share one path that stops the SDK and reports the stop. The SDK's listening callbacks drive a
 * reading flag, and matches from this application pass their position and content id to the
 * callback.
 */
package com.zalsanor.core.audio.detectors;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

import com.fluzo.entities.sdk.entities.FluzoEvent;
import com.fluzo.sdk.Fluzo;
import com.fluzo.sdk.InitializeListener;
import com.fluzo.sdk.MatchListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.Injection;
import com.zalsanor.core.utils.PermissionChecker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FluzoDetector implements InitializeListener, MatchListener, AudioDetector {

    public static final String TAG = FluzoDetector.class.getSimpleName();

    @NonNull private Fluzo fluzo;
    @NonNull private AudioDetectorCallback callback;
    @NonNull private Context context;
    @NonNull private Config config;
    private final PermissionChecker permissionChecker;

    /**
     * True from the initialize call until one of the two initialization callbacks arrives; while
     * true, startListening returns without doing anything.
     */
    private boolean initializing;
    /**
     * Set only by fluzoWasInitialized and never cleared here, so initialization succeeds at most
     * once per instance.
     */
    private boolean initialized;
    /**
     * Last reading state reported through setReading, used to suppress repeated notifications.
     */
    private boolean reading;
    /**
     * Set by startListening and cleared by destroy, so a stop during pending setup is honoured.
     */
    private boolean listenRequested;

    /**
     * Throws IllegalArgumentException if any argument is null; fluzo is left null when the
     * application returns no Injection.
     */
    FluzoDetector(
            @NonNull AudioDetectorCallback audioDetectorCallback,
            @NonNull Context context,
            @NonNull PermissionChecker permissionChecker,
            @NonNull Config config) {
        if (audioDetectorCallback == null || context == null || permissionChecker == null || config == null) {
            throw new IllegalArgumentException("parameters can't be null");
        }

        this.callback = audioDetectorCallback;
        this.context = context;
        this.permissionChecker = permissionChecker;
        this.config = config;

        // The application context must be an InteractionApplication, or the cast throws
        // ClassCastException.
        Injection injection = ((InteractionApplication) this.context.getApplicationContext()).getInjection();
        this.fluzo = injection != null ? injection.getFluzo() : null;
    }

    @Override
    public void startListening() {
        // Calls made while setup is pending are dropped; fluzoWasInitialized calls this again once
        // setup succeeds, unless listening was stopped meanwhile.
        listenRequested = true;
        if (initializing) {
            return;
        }

        if (!initialized) {
            // Set before initialize so that further startListening calls return early until a
            // callback clears it.
            initializing = true;
            // Registered before initialize so that SDK events reach this object as soon as
            // listening starts.
            fluzo.setMatchListener(this);
            fluzo.setDebug(config.hasDebugTestingTool());

            if (!initialized) {
                String fluzoURL = config.getFluzoApiURL();
                String fluzoApiKey = config.getFluzoApiKey();
                fluzo.initialize(fluzoURL, fluzoApiKey, this);
            }
        } else {
            // Skipped when the SDK is already listening, so onAudioStartedListening is not
            // reported twice.
            if (!fluzo.isListening()) {
                fluzo.setAutoRetry(true);
                fluzo.startListening();
                callback.onAudioStartedListening(this);
            }
        }
    }

    @Override
    public void stopListening(@NonNull AudioDetectorCallback listenerNotUsed) {
        // The argument is ignored; the callback stored at construction is the one notified.
        destroy(listenerNotUsed);
    }

    @Override
    public void destroy(@NonNull AudioDetectorCallback listenerNotUsed) {
        String log = "fluzo.isListening() = " + fluzo.isListening();
        // Cleared first so that a pending initialization does not start listening when it
        // completes.
        listenRequested = false;

        // Does nothing before initialization or when the SDK is idle. Otherwise setReading(false)
        // may fire didFinishReadingProcess before onAudioStoppedListening.
        if (initialized && fluzo.isListening()) {
            fluzo.stopListening();
            setReading(false);
            callback.onAudioStoppedListening(this);
        }
    }

    @Override
    public void fluzoWasInitialized() {
        String log = "fluzoWasInitialized: " + Fluzo.VERSION;

        // Both flags change before the re-entry, so startListening takes its listening branch
        // instead of returning early or initializing again.
        initialized = true;
        initializing = false;
        if (listenRequested) {
            startListening();
        }
    }

    @Override
    public void fluzoCouldNotBeInitialized() {
        // initialized stays false, so the next startListening tries initialize again.
        initializing = false;
        callback.onAudioError();
    }

    @Override
    public boolean fluzoShouldAskForMicrophoneAccess() {
        boolean showAlertView = false;
        int permissionCheck;

        // A runtime permission check runs only on API 23 and later; older versions always return
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = permissionChecker.checkPermission(Manifest.permission.RECORD_AUDIO);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                showAlertView = false;
            } else {
                showAlertView = true;
            }
        } else {
            showAlertView = true;
        }

        if (!showAlertView) {
            // Reached only on API 23 and later when RECORD_AUDIO is not granted; the callback
            // learns which permission is missing and false is returned.
            callback.onPermissionCheckFail(Manifest.permission.RECORD_AUDIO);
        }

        return showAlertView;
    }

    @Override
    public void fluzoWillStartListening() {
        // Fires didStartReadingProcess only if reading was previously false.
        setReading(true);
    }

    @Override
    public void fluzoDidStopListening() {
        setReading(false);
    }

    @Override
    public void fluzoDidReachEndOfContent() { }

    @Override
    public void fluzoDidNotFindMatch() { }

    @Override
    public void fluzoDidFindMatch(JSONObject fluzoMatch,long matchPosition,String timeSpent,JSONArray pastFluzoEventsList,JSONArray futureFluzoEventsList) {
        if (pastFluzoEventsList != null) {
            List<FluzoEvent> fluzoEvents = new ArrayList<>();

            Type listType = new TypeToken<ArrayList<FluzoEvent>>(){}.getType();
            Gson gson = new Gson();
            try {
                ArrayList<FluzoEvent> events = gson.fromJson(pastFluzoEventsList.toString(), listType);
                fluzoEvents.addAll(events);
            } catch (JsonSyntaxException e) {
            }

            if (fluzoEvents.size() > 0) {
                FluzoEvent event = fluzoEvents.get(0);
                if (event != null && event.fluzoEventInfo != null && event.fluzoEventInfo.app == config.getApplicationId()) {
                    callback.checkTimeStamp(matchPosition);
                    callback.checkContentId(event.fluzoEventInfo.contentId);
                }
            }
        }
    }

    @Override
    public void fluzoDidChangeMatchedContent(JSONObject jsonObject,JSONObject jsonObject1) { }

    @Override
    public void fluzoShouldTriggerEvent(JSONObject jsonObject) { }

    @Override
    public void fluzoShouldUpdateClock(long position, String timeStamp) { }

    @Override
    public void fluzoShouldShowLog(String format,String jsonString) {
        String log = "log:\n" + format + " \n" + "message:\n" + jsonString;
    }

    @Override
    public void fluzoDidStopClock() { }

    @Override
    public void fluzoDidFindSomeError(String jsonError) {
        // The JSON error text is not forwarded; the callback gets the same onAudioError as for an
        // initialization failure.
        callback.onAudioError();
    }

    @Override
    public AudioDetectorType getType() {
        return AudioDetectorType.FLUZO;
    }

    // Notifies the callback only when the reading state actually changes
    private void setReading(boolean reading) {
        if (this.reading != reading) {
            this.reading = reading;
            if (reading) {
                callback.didStartReadingProcess();
            } else {
                callback.didFinishReadingProcess();
            }
        }
    }

    @Override
    public double getMaxDuration() {
        return -1;
    }

    @NonNull
    protected Fluzo getFluzo() {
        return fluzo;
    }
}
