/*
 * Wraps each subclass's content in a layout that can carry a debug toolbar of status icons for the
 * socket, microphone, audio watermark, sync and time. onCreate takes shared services from the
 * application's Injection, picks the layout from the config and caches the toolbar's menu items.
 * The overridden setContentView methods then place subclass views inside the toolbar container.
 * While resumed, the activity is registered on the EventBus, and its onEvent handlers move to the
 * UI thread to change icons and record a message resource per item, which a tap on that item shows
 * in a snackbar. Payload recognition state is static, so it outlives any one activity instance,
 * and onResume replays it.
 */
package com.zalsanor.baseprojectui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aquamobile.sdkinteractivity.events.AudioWatermark;
import com.zalsanor.baseprojectui.BuildConfig;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.ChangeAppDialogFragment;
import com.zalsanor.baseprojectui.dialogs.DebugModeDialogFragment;
import com.zalsanor.baseprojectui.dialogs.InfoDialogFragment;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.enums.PayloadType;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.events.MicrophoneState;
import com.zalsanor.core.events.PayloadFound;
import com.zalsanor.core.events.SocketConfidence;
import com.zalsanor.core.events.Stopper;
import com.zalsanor.core.events.TimeSynchronized;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.Injection;
import com.zalsanor.core.utils.PermissionChecker;
import com.zalsanor.utils.DrawableUtils;

import de.greenrobot.event.EventBus;

import java.util.Locale;

abstract public class Testing extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {


    /**
     * Also used as the tag when the menu shows its dialog fragments.
     */
    private static final String logTag = Testing.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of every subclass. Null means no payload result
     * has arrived since the state was last cleared (sync lost, in debug builds); otherwise it
     * holds whether the last PayloadFound was a recognized CONTENT_ID payload.
     */
    @Nullable
    private static Boolean payloadContentRecognized = null;
    /**
     * Set to true when a recognized content payload coincides with a detected watermark, and
     * cleared when a watermark is seen with no payload state. It lets the "no watermark" case keep
     * showing the recognized icon after an unrecognized payload arrives.
     */
    @Nullable
    private static Boolean lastPayloadRecognized = null;
    protected Toolbar testingToolbar;
    public BackOfficeRepository backOfficeRepository;
    public TWSyncroEngine syncroEngine;
    protected TWWaterMarkingEngine waterMarkingEngine;
    protected EventBus eventBus;
    protected Config config;
    protected SQLUniqueUserManager uniqueUserManager;
    protected SQLActiveUsersManager activeUsersManager;
    protected AudioDetectorSwitch audioDetectorSwitcher;
    protected PermissionChecker permissionChecker;
    @Nullable
    protected MenuItem menuItemTags;
    @Nullable
    protected MenuItem menuItemTime;
    private LinearLayout toolbarContainer;
    @Nullable
    private MenuItem socketMenuItem;
    @Nullable
    private MenuItem micMenuItem;
    @Nullable
    private MenuItem audioMenuItem;
    @Nullable
    private MenuItem syncMenuItem;
    /**
     * Each id starts out matching the item's initial icon and is changed together with the icon,
     * so a tap always describes what the icon currently shows.
     */
    private int socketStringId = R.string.socket_disabled;
    private int micStringId = R.string.micro_unknown_red;
    private int audioStringId = R.string.audio_no;
    private int syncStringId = R.string.not_sync;
    /**
     * Written on the thread that posts the event, before the UI runnable is queued, so
     * audioWatermark reads the value from the latest AudioWatermark event.
     */
    private boolean watermarkDetected;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The application object must be an InteractionApplication, or this cast throws
        // ClassCastException before anything else runs.
        final Injection injection = ((InteractionApplication) getApplicationContext()).getInjection();
        eventBus = injection.getEventBus();
        audioDetectorSwitcher = injection.getAudioDetectorSwitcher();
        backOfficeRepository = injection.getBackOfficeRepository();
        uniqueUserManager = injection.getUniqueUserManager();
        activeUsersManager = injection.getActiveUsersManager();
        config = injection.getConfig();
        syncroEngine = injection.getSyncroEngine();
        waterMarkingEngine = injection.getWaterMarkingEngine();
        permissionChecker = injection.getPermissionChecker();

        // Set before super.onCreate so that the rest of creation is covered; penaltyLog only logs
        // violations and does not stop the app.
        if (config.hasDebugTestingTool()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }

        // The super versions are called here because this class's own setContentView overrides add
        // views into toolbarContainer, which does not exist yet at this point.
        super.onCreate(savedInstanceState);
        if (config.hasDebugTestingTool()) {
            super.setContentView(R.layout.testing_toolbar_activity);
        } else {
            super.setContentView(R.layout.no_testing_toolbar_activity);
        }
        // Both layouts must provide testing_toolbar_view. If the chosen layout has no
        // testing_toolbar, the toolbar and every cached menu item stay null, which is why each
        // updater below checks for null.
        toolbarContainer = (LinearLayout) findViewById(R.id.testing_toolbar_view);
        testingToolbar = ((Toolbar) findViewById(R.id.testing_toolbar));
        if (testingToolbar != null) {
            getMenuInflater().inflate(R.menu.testing, testingToolbar.getMenu());
            final Drawable drawable = DrawableUtils.getDrawable(this, R.drawable.ic_overflow);
            testingToolbar.setOverflowIcon(drawable);
            testingToolbar.setOnMenuItemClickListener(this);
            socketMenuItem = testingToolbar.getMenu().findItem(R.id.socket);
            micMenuItem = testingToolbar.getMenu().findItem(R.id.micro);
            audioMenuItem = testingToolbar.getMenu().findItem(R.id.audio);
            menuItemTime = testingToolbar.getMenu().findItem(R.id.time);
            syncMenuItem = testingToolbar.getMenu().findItem(R.id.sync);
            // Gives the microphone item its first state: with no RECORD_AUDIO permission it starts
            // red, otherwise orange, because enabled is false here.
            setMicrophoneState(false, AudioDetectorType.UNKNOWN);
        }
    }

    /**
     * Any subclass content is added inside the container below the toolbar. Calling these before
     * onCreate has assigned toolbarContainer throws a NullPointerException.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

        toolbarContainer.addView(view, params);
    }

    @Override
    public void setContentView(View view) {

        toolbarContainer.addView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(layoutResID, toolbarContainer);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        new StringBuilder().append("onMenuItemClick").append(" from class = ").append(getClass().getSimpleName()).toString();
        final boolean b;
        final int itemId = item.getItemId();
        // Each known id consumes the click by returning true; any other id returns false, so other
        // handlers can still act on it.
        if (itemId == R.id.testing_toolbar) {

            DebugModeDialogFragment.newInstance().show(getSupportFragmentManager(), logTag);
            b = true;
        } else if (itemId == R.id.change_app) {

            ChangeAppDialogFragment.newInstance().show(getSupportFragmentManager(), logTag);
            b = true;
        } else if (itemId == R.id.app_info) {

            InfoDialogFragment.newInstance().show(getSupportFragmentManager(), logTag);
            b = true;
        } else if (itemId == R.id.hide_toolbar) {

            findViewById(R.id.testing_toolbar_bg).setVisibility(View.GONE);
            b = true;
        } else if (itemId == R.id.tags) {

            startActivity(new Intent(this, TagsActivity.class));
            b = true;
        } else if (itemId == R.id.sync) {

            // The status items show whichever string id the last matching event stored, not a
            // fresh query.
            showSnackbar(getString(syncStringId), Snackbar.LENGTH_LONG, getString(android.R.string.ok), null, null, R.color.color_primary, null, null);
            b = true;
        } else if (itemId == R.id.socket) {

            showSnackbar(getString(socketStringId), Snackbar.LENGTH_LONG, getString(android.R.string.ok), null, null, R.color.color_primary, null, null);
            b = true;
        } else if (itemId == R.id.micro) {

            showSnackbar(getString(micStringId), Snackbar.LENGTH_LONG, getString(android.R.string.ok), null, null, R.color.color_primary, null, null);
            b = true;
        } else if (itemId == R.id.audio) {

            showSnackbar(getString(audioStringId), Snackbar.LENGTH_LONG, getString(android.R.string.ok), null, null, R.color.color_primary, null, null);
            b = true;
        } else if (itemId == R.id.time) {
            // Opens the event list only when the sync engine holds at least one event; otherwise
            // it explains in a snackbar why nothing opened.
            if (syncroEngine.getAllEvents().size() != 0) {
                startActivity(new Intent(this, AllEventsActivity.class));
            } else {
                showSnackbar(getString(R.string.no_events_availables), Snackbar.LENGTH_LONG, getString(android.R.string.ok), null, null, R.color.color_primary, null, null);
            }
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    @Override
    protected void onPause() {
        new StringBuilder().append("onPause").append(" from class = ").append(this.getClass().getSimpleName()).toString();
        super.onPause();
        // Pairs with registerSticky in onResume, so events posted while the activity is paused do
        // not reach this instance.
        eventBus.unregister(this);
    }

    /**
     * Set menu icons when a {@link SocketConfidence} event is raised.
     *
     * @param event the {@link SocketConfidence} instance.
     */
    public void onEvent(final SocketConfidence event) {
        new StringBuilder("onEvent SocketConfidence").append(" from class = ").append(this.getClass().getSimpleName());
        // The Thread object here is only used as a Runnable: runOnUiThread calls its run method on
        // the UI thread, and no new thread is started.
        this.runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {

                setSocketConfidenceImage(event.newState);

            }
        }));

    }

    protected void setSocketConfidenceImage(boolean newSocketState) {
        if (testingToolbar != null && socketMenuItem != null) {

            // These defaults are always overwritten by one of the two branches below, so the final
            // icon and text depend only on newSocketState.
            socketMenuItem.setIcon(R.drawable.ic_socket);
            socketStringId = R.string.socket_disabled;
            if (newSocketState) {

                socketMenuItem.setIcon(R.drawable.ic_socket_on);
                socketStringId = R.string.socket_on;
            } else {

                socketMenuItem.setIcon(R.drawable.ic_socket_off);
                socketStringId = R.string.socket_off;
            }
        }
    }

    /**
     * Set menu icons when a {@link MicrophoneState} event is raised.
     *
     * @param event the {@link MicrophoneState} instance.
     */
    public void onEvent(final MicrophoneState event) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                setMicrophoneState(event.enabled, event.type);
            }
        });
    }

    protected void setMicrophoneState(boolean enabled, AudioDetectorType detectorType) {
        if (micMenuItem != null) {

            // Permission is checked again on every update, so a missing permission shows red
            // whatever the enabled flag says. The order of precedence is red for no permission,
            // then orange for disabled, then green.
            final boolean hasPermission = permissionChecker.checkPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            switch (detectorType) {
                case AQUA: {
                    if (!hasPermission) {

                        micMenuItem.setIcon(R.drawable.ic_micro_aqua_red);
                        micStringId = R.string.micro_aqua_red;
                    } else if (!enabled) {

                        micMenuItem.setIcon(R.drawable.ic_micro_aqua_orange);
                        micStringId = R.string.micro_aqua_orange;
                    } else {

                        micMenuItem.setIcon(R.drawable.ic_micro_aqua_green);
                        micStringId = R.string.micro_aqua_green;
                    }
                    break;
                }
                case FLUZO: {
                    if (!hasPermission) {

                        micMenuItem.setIcon(R.drawable.ic_micro_fluzo_red);
                        micStringId = R.string.micro_fluzo_red;
                    } else if (!enabled) {

                        micMenuItem.setIcon(R.drawable.ic_micro_fluzo_orange);
                        micStringId = R.string.micro_fluzo_orange;
                    } else {

                        micMenuItem.setIcon(R.drawable.ic_micro_fluzo_green);
                        micStringId = R.string.micro_fluzo_green;
                    }
                    break;
                }
                // UNKNOWN and any other detector type share the same set of icons.
                case UNKNOWN:
                default: {
                    if (!hasPermission) {

                        micMenuItem.setIcon(R.drawable.ic_micro_unknown_red);
                        micStringId = R.string.micro_unknown_red;
                    } else if (!enabled) {

                        micMenuItem.setIcon(R.drawable.ic_micro_unknown_orange);
                        micStringId = R.string.micro_unknown_orange;
                    } else {

                        micMenuItem.setIcon(R.drawable.ic_micro_unknown_green);
                        micStringId = R.string.micro_unknown_green;
                    }
                }
            }
        }
    }

    /**
     * Set menu icons when a {@link ChangeSyncroStateConfidence} event is raised.
     *
     * @param event the {@link ChangeSyncroStateConfidence} instance.
     */
    public void onEvent(final ChangeSyncroStateConfidence event) {

        // Only debug builds react. In release builds this event changes neither the sync icon nor
        // the time title, and it never resets payloadContentRecognized.
        if (BuildConfig.DEBUG) {

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event.audioSynchronized) {

                        if (syncMenuItem != null) {

                            syncMenuItem.setIcon(R.drawable.ic_sync2);
                            syncStringId = R.string.sync;
                        }
                    } else {

                        // Losing sync clears the shared payload state, so the next audioWatermark
                        // call goes back to the plain watermark icons, and the time title is
                        // reset.
                        payloadContentRecognized = null;
                        if (menuItemTime != null) {

                            menuItemTime.setTitle(R.string.initial_time);
                        }
                        if (syncMenuItem != null) {

                            syncMenuItem.setIcon(R.drawable.ic_not_sync);
                            syncStringId = R.string.not_sync;
                        }
                    }
                }
            });
        }
    }

    /**
     * Set menu icons when a {@link AudioWatermark} event is raised.
     *
     * @param event the {@link AudioWatermark} instance.
     */
    public void onEvent(final AudioWatermark event) {
        watermarkDetected = event.watermarkDetected;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                audioWatermark();
            }
        });
    }

    /**
     * Set menu icons when a {@link PayloadFound} event is raised.
     *
     * @param event the {@link PayloadFound} instance.
     */
    public void onEvent(final PayloadFound event) {
        // Becomes true only for a recognized CONTENT_ID payload. A recognized payload of any other
        // type stores false, not null, which moves audioWatermark into its "not recognized"
        // branch.
        payloadContentRecognized = event.recognized && event.payloadType == PayloadType.CONTENT_ID;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                audioWatermark();
            }
        });
    }

    /**
     * Picks the audio icon from the payload state and the watermark flag. For example, a
     * recognized payload with a watermark gives yes_con and sets lastPayloadRecognized. If the
     * watermark is then lost, no_con is shown. If an unrecognized payload arrives after that with
     * no watermark, no_con stays because lastPayloadRecognized is still true.
     */
    protected void audioWatermark() {
        new StringBuilder().append("watermarkDetected: ").append(watermarkDetected);
        if (testingToolbar != null && audioMenuItem != null) {

            if (payloadContentRecognized == null) {

                // watermark detection
                if (watermarkDetected) {

                    // Clearing this means only a new recognized payload with a watermark can bring
                    // back the "con" icon in the no-watermark case.
                    lastPayloadRecognized = null;
                    audioMenuItem.setIcon(R.drawable.ic_audio_yes);
                    audioStringId = R.string.audio_yes;
                } else {

                    audioMenuItem.setIcon(R.drawable.ic_audio_no);
                    audioStringId = R.string.audio_no;
                }
            } else if (!payloadContentRecognized) {
                if (watermarkDetected) {

                    audioMenuItem.setIcon(R.drawable.ic_audio_yes_sin);
                    audioStringId = R.string.audio_yes_ko;
                } else {
                    if (lastPayloadRecognized != null && lastPayloadRecognized) {

                        audioMenuItem.setIcon(R.drawable.ic_audio_no_con);
                        audioStringId = R.string.audio_no_ok;
                    } else {

                        audioMenuItem.setIcon(R.drawable.ic_audio_no);
                        audioStringId = R.string.audio_no;
                    }
                }
            } else {
                if (watermarkDetected) {
                    lastPayloadRecognized = true;
                    audioMenuItem.setIcon(R.drawable.ic_audio_yes_con);
                    audioStringId = R.string.audio_yes_ok;
                } else {

                    audioMenuItem.setIcon(R.drawable.ic_audio_no_con);
                    audioStringId = R.string.audio_no_ok;
                }
            }
        }
    }


    /**
     * Set menu time title when a {@link TimeSynchronized} event is raised.
     *
     * @param event the {@link TimeSynchronized} instance.
     */
    public void onEvent(final TimeSynchronized event) {
        this.runOnUiThread(new Runnable() {
            public void run() {


                final Double time;
                time = event.time;
                // A time of zero leaves the title as it was, so the initial title stays until a
                // real position arrives.
                if (!time.equals(0D)) {

                    final int seconds;
                    final int minutes;
                    final int hours;
                    // Worked example: a time of 3725.4 gives seconds (int)5.4 = 5, minutes
                    // (int)(62.09 % 60) = 2 and hours (int)1.03 = 1, which formats as "01:02:05".
                    seconds = (int) (time % 60);
                    minutes = (int) ((time / 60) % 60);
                    hours = (int) (time / 3600);
                    final String formatTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                    if (menuItemTime != null) {

                        menuItemTime.setTitle(formatTime);
                    }
                }
            }
        });
    }

    public void onEvent(final Stopper event) {
        // The null check happens before anything is queued, so without a time item no runnable is
        // posted.
        if (menuItemTime != null) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    if (event.showText) {

                        // Shows the word STOPPER followed by a full-block character, in place of
                        // the clock text.
                        menuItemTime.setTitle("STOPPER \u2588");
                    } else {

                        menuItemTime.setTitle(R.string.initial_time);
                    }
                }
            });
        }
    }


    /**
     * Null colors keep the snackbar's default colors, and a null maxLines falls back to the
     * maxNumSnackBarLines integer resource. A null listener is replaced by a no-op so that the
     * action button is still shown. If any step throws, the message is shown as a long Toast
     * instead and null is returned, so callers must allow for a null result.
     */
    public Snackbar showSnackbar(String message, int duration, String txtButton, Integer colorBackground, Integer colorText, Integer colorButton, View.OnClickListener buttonListener, Integer maxLines) {
        Snackbar snackbar = null;
        try {
            // Anchors the snackbar on the view with id snackbar in the current layout; any
            // exception from here to show() falls back to the Toast.
            snackbar = Snackbar.make(findViewById(R.id.snackbar), message, duration);
            View snackbarView = snackbar.getView();
            if (colorBackground != null) {
                snackbarView.setBackgroundColor(ContextCompat.getColor(this, colorBackground));
            }
            // Looks up the design library's own text view inside the snackbar so that its line
            // limit and color can be changed.
            TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
            if (maxLines == null) {
                maxLines = getResources().getInteger(R.integer.maxNumSnackBarLines);
            }
            textView.setMaxLines(maxLines);
            if (colorText != null) {
                textView.setTextColor(ContextCompat.getColor(this, colorText));
            }
            if (colorButton != null) {
                snackbar.setActionTextColor(ContextCompat.getColor(this, colorButton));
            }

            if (buttonListener == null) {
                buttonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                };
            }
            snackbar.setAction(txtButton, buttonListener);
            snackbar.show();
        } catch (Exception e) {

            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            snackbar = null;
        }
        return snackbar;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Sticky registration delivers the most recent sticky events straight away, so the icons
        // catch up on changes that happened while the activity was paused.
        eventBus.registerSticky(this);
        // Replays the stored payload state so this instance's audio icon matches it. Because the
        // replayed event is a CONTENT_ID event with the same recognized flag, onEvent stores the
        // same value back.
        if (payloadContentRecognized != null) {
            onEvent(new PayloadFound(PayloadType.CONTENT_ID, 0D, payloadContentRecognized));
        }
    }

}
