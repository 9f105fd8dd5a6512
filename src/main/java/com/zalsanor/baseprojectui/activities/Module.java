/*
 * Base screen that places each subclass's content inside a shared layout with a toolbar, an
 * optional drawer and a sync indicator, and reacts to event-bus messages from the sync engine. The
 * static pauseInteraction flag decides whether onPause stops audio listening. Launching an
 * activity, a configuration change or finishing a non-home screen clears it, so the next pause
 * keeps listening. A deep link is stored until the app has finished preparing and a link is marked
 * pending, then routed by host. Wake-up events either dispatch content or arm a time-limited shake
 * listener, sync changes update the indicator and schedule the next event's alarm, and config.init
 * waits until every needed permission is granted.
 */
package com.zalsanor.baseprojectui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.alarm.OnAlarmService;
import com.zalsanor.baseprojectui.dialogs.AlertDialogFragment;
import com.zalsanor.baseprojectui.dialogs.CartelaDialogFragment;
import com.zalsanor.baseprojectui.dialogs.NoInteractiveContentDialogFragment;
import com.zalsanor.baseprojectui.dialogs.ProgressDialogFragment;
import com.zalsanor.baseprojectui.dialogs.WebViewDialogFragment;
import com.zalsanor.baseprojectui.eventViewControllers.DispatchEventBase;
import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.baseprojectui.events.ImageUser;
import com.zalsanor.baseprojectui.events.NoInteractiveContent;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.baseprojectui.fragments.TestigoFragment;
import com.zalsanor.baseprojectui.interfaces.MenuListener;
import com.zalsanor.baseprojectui.interfaces.ModuleInterface;
import com.zalsanor.baseprojectui.interfaces.ShakeListener;
import com.zalsanor.baseprojectui.structures.DeepLink;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.events.DeactivateActiveUsers;
import com.zalsanor.core.events.FinishedPreparingApp;
import com.zalsanor.core.events.NetworkError;
import com.zalsanor.core.events.SaveIdShow;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.events.UpdateIsNeeded;
import com.zalsanor.core.events.WakeUpCampaign;
import com.zalsanor.core.events.WakeUpEvent;
import com.zalsanor.core.events.WillBeginPreparingApp;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWUser;
import com.zalsanor.core.utils.ApplicationUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The dialog listener interfaces are implemented so the dialog fragments can call back here;
 * onDismissCartelaDialog and onCancelDialog do nothing.
 */
public class Module extends Testing
        implements AlertDialogFragment.FinishDialogListener,
        CartelaDialogFragment.CartelaDialogListener,
        ProgressDialogFragment.ProgressDialogListener, ModuleInterface {
    /**
     * Used as the prefix of the extra keys and as the fragment tag for the dialogs this class
     * shows.
     */
    private static final String simpleName = Module.class.getSimpleName();
    /**
     * Boolean extra that selects the layout in onCreate; a missing extra counts as true.
     */
    public static final String EXTRA_CONTENT_BELOW_TOOLBAR = simpleName + "content_below_toolbar";
    /**
     * The same key is read from the launch extras in onCreate and written by onSaveInstanceState.
     */
    public static final String EXTRA_DEEP_LINK = simpleName + "_deepLink";
    /**
     * Static, so every instance of this class and its subclasses shares it. onPause reads it and
     * then resets it to true, so it only affects the first pause after it is cleared.
     */
    protected static boolean pauseInteraction = true;

    private Snackbar snackbar;
    protected Uri deepLink;
    public DrawerLayout drawerLayout;
    /**
     * Set to false during onCreate and to true at the end of every onResume.
     */
    protected boolean isPreparedForSync;
    /**
     * Dismissed in onStart and released in onFinishDialog.
     */
    private AlertDialogFragment alertDialog;
    /**
     * At most one progress dialog is tracked; startDialog dismisses the previous one first.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Created for each wake-up event that asks for a shake, paused and resumed with the screen,
     * and dropped by shakeTimeoutTask.
     */
    ShakeListener shakeListener;
    /**
     * Container inside the base layout into which the setContentView overrides put subclass views.
     */
    private LinearLayout mainContentView;
    private boolean contentBelowToolbar;
    protected Toolbar toolbar;
    @Nullable
    protected View toolbarRoot;
    /**
     * Both this and hasPendingDeepLink must be true before handleDeepLink processes a link.
     */
    private boolean isAppPrepared;
    private boolean hasPendingDeepLink;
    private View toolbarImage;
    private TextView toolbarTitle;
    private ImageView sponsorImage;
    /**
     * Resolved in onCreateOptionsMenu. While it is null, onOptionsItemSelected returns false for
     * every item except home.
     */
    private MenuListener menuListener;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    final int permissionRequestCode = 124;
    /**
     * Maps each permission to the text added to the rationale dialog. An empty text adds nothing,
     * except that the first missing permission's text is always appended.
     */
    protected Map<String, String> permissionsNeeded = new HashMap<>();
    /**
     * onCreate applies this value, so a subclass must set it before Module.onCreate runs, for
     * example in a field initializer.
     */
    protected int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new StringBuilder("onCreate from class = ").append(getClass().getSimpleName());
        super.onCreate(savedInstanceState);

        // One receiver handles both battery actions, and the single unregisterReceiver in
        // onDestroy removes both registrations.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_LOW));
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_OKAY));

        Intent intent = getIntent();
        // When an intent exists, its extras replace savedInstanceState. The deep link below is
        // then read from the launch extras, and it becomes null if the intent carries no extras.
        if (intent != null) {
            contentBelowToolbar = intent.getBooleanExtra(EXTRA_CONTENT_BELOW_TOOLBAR, true);
            savedInstanceState = getIntent().getExtras();
        }

        // The base layout is set with super.setContentView because this class's own overrides
        // insert into mainContentView, which is looked up only after this step.
        if (contentBelowToolbar) {
            super.setContentView(R.layout.activity_base);
        } else {
            super.setContentView(R.layout.activity_base_behind);
        }

        if (savedInstanceState != null) {
            // Only stored here; the link is processed later through handleDeepLink once
            // preparation has finished.
            String deepLinkAux = savedInstanceState.getString(EXTRA_DEEP_LINK);
            if (deepLinkAux != null) {
                deepLink = Uri.parse(deepLinkAux);
            }
        }

        // These lookups must follow the layout choice. Either layout may lack some of these views,
        // which is why later code checks them for null.
        mainContentView = (LinearLayout) findViewById(R.id.main_content_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarRoot = findViewById(R.id.toolbar_bg);
        toolbarImage = findViewById(R.id.toolbar_image);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        sponsorImage = (ImageView) findViewById(R.id.toolbar_patrocinador);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        setRequestedOrientation(screenOrientation);

        // Keeps the screen on while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isPreparedForSync = false;

        // No title, with the toolbar image shown.
        setToolbar(null, true);

        permissionsNeeded.put(Manifest.permission.RECORD_AUDIO, getString(R.string.record_audio_permission_explanation));
        permissionsNeeded.put(Manifest.permission.CAMERA, getString(R.string.camera_permission_explanation));
        permissionsNeeded.put(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.location_permission_explanation));
        // An empty explanation adds no text to the rationale message when this permission is not
        // the first one missing.
        permissionsNeeded.put(Manifest.permission.ACCESS_COARSE_LOCATION,"");
        permissionsNeeded.put(Manifest.permission.READ_PHONE_STATE, getString(R.string.read_phone_state_permission_explanation));
        permissionsNeeded.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.write_external_storage_permission_explanation));
        // READ_EXTERNAL_STORAGE is only requested from Jelly Bean on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionsNeeded.put(Manifest.permission.READ_EXTERNAL_STORAGE, "");
        }
        // May call onPermissionsChecked right away, or only after the rationale dialog and the
        // system request.
        checkPermissions();

        // The drawer starts locked closed. Subclasses open it up through lockModeDrawerLayout.
        lockModeDrawerLayout(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    protected void onStart() {
        new StringBuilder("onStart from class = ").append(getClass().getSimpleName());

        // Any alert dialog still tracked is dismissed before the screen becomes visible again.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        super.onStart();
    }

    @Override
    protected void onResume() {
        new StringBuilder("onResume from class = ").append(getClass().getSimpleName());
        super.onResume();

        // Invalidating the menu makes onCreateOptionsMenu run again, which resolves menuListener
        // again for this class.
        supportInvalidateOptionsMenu();

        if (shakeListener!= null) {
            shakeListener.resume();
        }

        // Audio listening is switched on at every resume, whatever the previous pause did.
        eventBus.post(new ToggleAudioListening(true));

        isPreparedForSync = true;
    }

    @Override
    protected void onPause() {
        new StringBuilder("onPause ").append(getClass().getSimpleName());

        // The progress dialog is dismissed on every pause, so a wait dialog never outlives the
        // visible screen.
        stopDialog();

        if (shakeListener != null) {
            shakeListener.pause();
        }

        // Listening stops only if nothing cleared the flag since the last pause. For example,
        // startActivityForResult sets it to false, this pause keeps listening, and the next line
        // restores the default.
        if (pauseInteraction) {
            eventBus.post(new ToggleAudioListening(false));
        }

        pauseInteraction = true;

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new StringBuilder("onCreateOptionsMenu from class = ").append(getClass().getSimpleName());
        // The listener comes from the class hierarchy of this instance, so each subclass can
        // supply its own.
        menuListener = HierarchyClassUtils.getMenuListener(this);
        boolean result = super.onCreateOptionsMenu(menu);
        if (menuListener != null) {
            // The results are combined with AND, so if either the superclass or the listener
            // returns false, no menu is shown.
            result &= menuListener.onCreateOptionsMenu(getMenuInflater(), menu);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new StringBuilder("onOptionsItemSelected from class = ").append(getClass().getSimpleName());
        boolean result = true;
        // The toolbar's home/up button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            if (menuListener != null) {
                result = menuListener.onOptionsItemSelected(eventBus, item);
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        new StringBuilder("onPrepareOptionsMenu from class = ").append(getClass().getSimpleName());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        new StringBuilder("startActivityForResult from class = ").append(getClass().getSimpleName());
        // In Activity, startActivity also routes through this method. Launching any activity
        // therefore keeps audio listening through the pause that follows.
        pauseInteraction = false;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void finish() {
        new StringBuilder("finish from class = ").append(getClass().getSimpleName());
        // Only a finishing BaseHomeActivity lets the next onPause stop listening; other subclasses
        // leave it on.
        pauseInteraction = this instanceof BaseHomeActivity;
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The next onPause after a configuration change keeps audio listening.
        pauseInteraction = false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The custom_font resource decides whether the base context is wrapped by Calligraphy.
        // This has to happen here, before any view is inflated.
        if (newBase.getResources().getBoolean(R.bool.custom_font)) {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    //Events
    public void onEvent(WillBeginPreparingApp event) {
        // Sets the analytics user id to the active user before the wait dialog is requested.
        FlurryAgent.setUserId(backOfficeRepository.getActiveUserId());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // posted from another thread: the screen may be gone by now
                if (!isDestroyed()) startDialog(getString(R.string.wait_please));
            }
        });
    }

    public void onEvent(FinishedPreparingApp event) {
        new StringBuilder("onEvent FinishedPreparingApp from class = ").append(getClass().getSimpleName());
        // Bus events can arrive off the main thread, so dismissing the dialog and finishing
        // preparation run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopDialog();
                finishedPreparingApp();
            }
        });
    }

    protected void finishedPreparingApp() {
        new StringBuilder("FinishedPreparingApp from class = ").append(getClass().getSimpleName());
        // Marks the app as prepared and retries the stored link. The link is processed only if a
        // DeepLink event has already set the pending flag; a link restored from extras alone stays
        // stored.
        isAppPrepared = true;
        handleDeepLink(deepLink);
    }

    public void onEvent(DeactivateActiveUsers event) {
        // After this, links wait until the next FinishedPreparingApp.
        isAppPrepared = false;
    }

    /**
     * An event with a null uri is ignored. A link that arrives before preparation is stored with
     * the pending flag set, and finishedPreparingApp later passes the stored link back through
     * handleDeepLink.
     */
    public void onEvent(DeepLink event) {
        if (event.uri != null) {
            hasPendingDeepLink = true;
            handleDeepLink(event.uri);
        }
    }

    private void handleDeepLink(Uri deepLink) {
        // The stored link is always overwritten, even when the link is not processed yet.
        this.deepLink = deepLink;

        if (hasPendingDeepLink && isAppPrepared) {
            hasPendingDeepLink = false;
            // The sticky DeepLink is removed so the same link is not delivered and processed a
            // second time.
            eventBus.removeStickyEvent(DeepLink.class);
            processDeepLink(deepLink);
        }
    }

    public void processDeepLink(Uri deepLink) {
        new StringBuilder("processDeepLink from class = ").append(getClass().getSimpleName());
        if (deepLink != null) {
            try {
                if (deepLink.getHost() != null) {
                    new StringBuilder("deepLink = ").append(deepLink);
                    // The host chooses the action. For example, a link with host module and id=7
                    // calls openAnyDispatchableById(7). Other hosts are ignored.
                    switch (deepLink.getHost()) {
                        case "event":
                            // A missing or non-numeric id makes parseInt throw. The catch below
                            // swallows the exception, and the link is still cleared.
                            Event event = syncroEngine.getEventById(Integer.parseInt(deepLink
                                    .getQueryParameter("id")));
                            if (event != null) {
                                syncroEngine.analyzeAwakeUp(event);
                            }
                            break;
                        case "module":
                            syncroEngine.openAnyDispatchableById(Integer.parseInt(deepLink
                                    .getQueryParameter("id")));
                            break;
                        case "url":
                            // The url query parameter is shown in a web view dialog tagged with
                            // simpleName.
                            WebViewDialogFragment webViewDialogFragment =
                                    WebViewDialogFragment
                                            .newInstance(deepLink.getQueryParameter("url"));
                            webViewDialogFragment.show(getSupportFragmentManager(),
                                    simpleName);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception exception) {
                //ignore
            }
        }
        // Cleared whatever the outcome, so onSaveInstanceState will not save a link that was
        // already handled.
        this.deepLink = null;
    }

    public void onEvent(final UpdateIsNeeded event) {
        new StringBuilder("onEvent UpdateIsNeeded from class = ").append(getClass().getSimpleName());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be cancelled, so the user must choose a button, and both
                // buttons end with onBackPressed.
                new AlertDialog.Builder(Module.this, R.style.MyAlertDialogStyle)
                        .setMessage(R.string.update_is_needed)

                        .setPositiveButton(R.string.update, new DialogInterface
                                .OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = getPackageName();
                                // The market scheme opens the store app. Where no app handles it,
                                // ActivityNotFoundException falls back to the web store page for
                                // the same package name.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("http://play.google.com/store/apps/details?id="
                                                    + appPackageName)));
                                }
                                onBackPressed();
                            }
                        })

                        .setNegativeButton(R.string.exit, new DialogInterface
                                .OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }

    public void onEvent(NoInteractiveContent event) {
        // Resolved from the class hierarchy. When no fragment is defined, a short toast is shown
        // instead.
        NoInteractiveContentDialogFragment dialogFragment =
                HierarchyClassUtils.getNoInteractiveContentDialogFragment(this);

        if (dialogFragment != null) {
            dialogFragment.show(getSupportFragmentManager(), simpleName);
        } else {
            Toast.makeText(this, "Falta definir String no_interactive_content para esta app",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void onEvent(OpenIntent event) {
        // The intent is launched unchanged. Since the launch goes through startActivityForResult,
        // the coming pause keeps audio listening.
        startActivity(event.intent);
    }

    protected void forceIconMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection sets ViewConfiguration's sHasPermanentMenuKey to false, so the overflow
            // icon appears even on devices with a hardware menu key. Any failure, such as the
            // field not existing, is swallowed.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    public void onEvent(final WakeUpEvent wakeUpEvent) {
        new StringBuilder("onEvent WakeUpEvent from class = ").append(getClass().getSimpleName());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events marked shakeReaktor wait for a shake; all other events are dispatched at
                // once.
                if (wakeUpEvent.event.shakeReaktor) {

                    final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                    // The remaining time in seconds is truncated to a long. For example, endAt
                    // 130.5 and a sync time of 100.2 give 30, which is posted as 30000 ms; zero or
                    // a negative value becomes 10 seconds.
                    long timeout = (long) (wakeUpEvent.event.endAt - syncroEngine
                            .getCurrentSyncroTime());
                    if (timeout <= 0) {
                        timeout = 10L;
                    }

                    // Any earlier timeout is cancelled, so each new shake event starts a fresh
                    // window.
                    shakeTimeoutHandler.removeCallbacks(shakeTimeoutTask);
                    shakeTimeoutHandler.postDelayed(shakeTimeoutTask, timeout * 1000);

                    shakeListener = new ShakeListener(Module.this);
                    // ModuleShakeListener gets the vibrator and the event, and the shake response
                    // is handled there.
                    shakeListener.setOnShakeListener(new ModuleShakeListener(Module.this, vibrator, wakeUpEvent.event));
                } else {
                    eventBus.post(new DispatchViewControllerForEvent(wakeUpEvent.event));
                }
            }
        });
    }

    /**
     * Created during construction, so it posts to the thread that built the activity.
     */
    private Handler shakeTimeoutHandler = new Handler();
    // Stops listening for shakes once the event's time is over
    private Runnable shakeTimeoutTask = new Runnable() {
        @Override
        public void run() {
            new StringBuilder("deactivateShake from class = ").append(Module.this.getClass().getSimpleName());
            // The check is needed because turnOffShaker and a pending timeout can both run this
            // task, and the second run then finds nothing to stop.
            if (shakeListener != null) {
                shakeListener.pause();
                shakeListener = null;
            }
        }
    };

    void turnOffShaker() {
        // Runs the task directly without removing the pending post; when that post fires later, it
        // finds the listener already null.
        shakeTimeoutTask.run();
    }

    public void onEvent(final DispatchViewControllerForEvent event) {
        new StringBuilder("onEvent DispatchViewControllerForEvent from class = ").append(getClass().getSimpleName());
        Event evento = event.event;
        // The show_events resource gates all dispatching; when it is false, the event is dropped.
        if (getResources().getBoolean(R.bool.show_events)) {
            if (evento.getEventType() == EventType.VIDEO) {
                // For video events, the content file is copied from the engine's copy of the same
                // id onto the incoming event object.
                Event eventoBueno = syncroEngine.getEventById(evento.id);
                if (eventoBueno != null) {
                    evento.eventContentFile = eventoBueno.eventContentFile;
                }
            }
            DispatchEventBase dispatchEventBase =
                    HierarchyClassUtils.getDispatchEvent(this, event);
            if (dispatchEventBase != null) {
                dispatchEventBase.startDispatch();
            } else {
                Toast.makeText(this, "Falta definir String dispatch_event para esta app",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEvent(final ChangeSyncroStateConfidence event) {
        new StringBuilder("onEvent ChangeSyncroStateConfidence from class = ").append(getClass().getSimpleName());
        // The superclass handles the event first. The UI updates go to the UI thread, while the
        // alarm is scheduled on the calling thread.
        super.onEvent(event);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleCustomNavMenu(event.audioSynchronized);
                setSyncVisible(event.audioSynchronized);
            }
        });

        // Schedule next event
        if (event.audioSynchronized && getResources().getBoolean(R.bool.show_notification_event)) {
            Pair<Event, Long> pair = nextEventInMillis(false);
            if (pair != null) {
                Event next = pair.first;
                Long millis = pair.second;
                // Only future events get an alarm. A value of zero or less means the start time
                // has already been reached.
                if (millis > 0L) {
                    OnAlarmService.setAlarm(Module.this, next.name, millis, next.id);
                }
            }
        }
    }

    protected void handleCustomNavMenu(boolean audioSynchronized) {
        if (menuListener != null) {
            menuListener.setSyncVisible(audioSynchronized);
        }
    }

    @Nullable
    public Pair<Event, Long> nextEventInMillis(boolean ignoreStoppers) {
        // The time and campaign are read once, so sorting and the millis calculation use the same
        // reference point.
        double currentSyncroTime = syncroEngine.getCurrentSyncroTime();
        Campaign newCampaign = syncroEngine.getCurrentCampaign();
        List<Event> events = Utils.getEvents(1, currentSyncroTime, newCampaign,
                syncroEngine, uniqueUserManager, ignoreStoppers);
        // The events are sorted with Event.ComparatorStart before nextEvent takes the first one
        // left in the list.
        Collections.sort(events, new Event.ComparatorStart());

        if (events.size() > 0) {
            Event nextEvent = nextEvent(events);
            // A next event that is a STOPPER produces null, just like an empty list.
            if (nextEvent != null && nextEvent.getEventType() != EventType.STOPPER) {
                // The difference is truncated to whole seconds before the multiplication. For
                // example, startAt 125.9 and current 100.2 give 25.7, then 25, then 25000 ms. The
                // result is negative when the start time has already passed.
                long millis = (long) (nextEvent.startAt - currentSyncroTime) * 1000L;
                return new Pair<>(nextEvent, millis);
            }
        }

        return null;
    }

    protected Event nextEvent(List<Event> events) {
        // The event that was last detected is removed from the caller's list, so it is never
        // returned as the next one. Finding it relies on Event's equals.
        int lastEventDetectedId =  waterMarkingEngine.getLastEventDetectedId();
        Event lastEvent = syncroEngine.getEventById(lastEventDetectedId);
        if (lastEvent != null && events.contains(lastEvent)) {
            events.remove(lastEvent);
        }
        return events.size() > 0 ? events.get(0) : null;
    }

    public void onEvent(final WakeUpCampaign event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPopupSync();
                // With save_id_shows, the campaign's idShow is posted sticky, so subscribers that
                // register later still receive it.
                if (getResources().getBoolean(R.bool.save_id_shows))
                    eventBus.postSticky(new SaveIdShow(event.currentCampaing.idShow));
            }
        });
    }

    public void onEvent(final NetworkError event) {
        new StringBuilder("onEvent NetworkError from class = ").append(getClass().getSimpleName());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any progress dialog is dismissed first, so a failed request does not leave the
                // wait dialog on screen.
                stopDialog();
                String message = "";
                switch (event.type) {
                    case UNKNOWN_OR_NO_INTERNET_ERROR:
                        message = getString(R.string.connection_error);
                        // A generic connection error is replaced by the no-internet text when the
                        // device has no connectivity.
                        if (!Utils.hasInternet(Module.this)) {
                            message = getString(R.string.internet_unavailable);
                        }
                        break;
                }
                showSnackbar(message, Snackbar.LENGTH_LONG, getString(android.R.string.ok), null, null, null, null, null);
            }
        });
    }

    public void onEvent(final ImageUser event) {
        // The stored user's picture is updated on the posting thread. Only the on-screen refresh
        // is moved to the UI thread.
        TWUser twUser = backOfficeRepository.getCurrentActiveUser();
        twUser.picture = event.userImage;
        activeUsersManager.updateUser(twUser);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateImageUser(event.userImage);
            }
        });
    }

    /**
     * Hook for subclasses that show the user's picture; here it does nothing.
     */
    protected void updateImageUser(String userImage) {
    }

    public void stopDialog() {
        new StringBuilder("stopDialog from class = ").append(getClass().getSimpleName());
        if (progressDialog != null) {
            // as it was shown: allowing state loss, unless the screen is gone with it
            if (!isDestroyed()) progressDialog.dismissAllowingStateLoss();
            // The reference is dropped even when the activity is destroyed and the dismissal is
            // skipped.
            progressDialog = null;
        }
    }

    public void startDialog(String message) {
        new StringBuilder("startDialog from class = ").append(getClass().getSimpleName());
        // Dismissing the previous dialog first keeps at most one progress dialog on screen.
        stopDialog();
        progressDialog = ProgressDialogFragment.newInstance(message, true);
        // allowing state loss: the dialog may be asked for from another thread after the screen stopped
        getSupportFragmentManager().beginTransaction().add(progressDialog, simpleName).commitAllowingStateLoss();
    }

    public void setSyncVisible(boolean synced) {
        // The show_menssage_sync resource gates both showing and removing the indicator.
        if (getResources().getBoolean(R.bool.show_menssage_sync)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (synced) {
                TestigoFragment testigoFragment = HierarchyClassUtils.getTestigoFragment(this);
                if (testigoFragment != null) {
                    // The tag is the runtime class name plus TestigoFragment.TAG. The removal
                    // branch looks up the same tag, so each subclass manages only its own
                    // indicator.
                    fragmentManager.beginTransaction()
                            .replace(getTestingId(), testigoFragment, getClass()
                                    .getSimpleName() + TestigoFragment.TAG)
                            .commitAllowingStateLoss();
                }
            } else {
                Fragment fragment = fragmentManager
                        .findFragmentByTag(getClass().getSimpleName() + TestigoFragment.TAG);
                if (fragment != null) {
                    fragmentManager.beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    protected int getTestingId() {
        // Subclasses override this to place the indicator in a different container.
        return R.id.testigo_container_fragment;
    }

    public void setToolbar(String title) {
        // This variant always hides the toolbar image.
        setToolbar(title, false);
    }

    @Override
    public void setToolbar(String title, boolean showToolbarImage) {

        // Without a toolbar in the layout, this whole method does nothing.
        if (toolbar != null) {

            toolbar.setVisibility(View.VISIBLE);
            if (toolbarRoot != null) {
                toolbarRoot.setVisibility(View.VISIBLE);
            }

            // setSupportActionBar has to run before getSupportActionBar, otherwise no action bar
            // is returned.
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            // The title is shown in the custom TextView. The action bar's own title display is
            // turned off at the end of this method.
            toolbar.setTitle("");

            if (toolbarTitle != null) {
                if (title != null && !title.isEmpty()) {
                    toolbarTitle.setText(title);
                    toolbarTitle.setVisibility(View.VISIBLE);
                    toolbar.setTitle(title);
                } else {
                    // A null or empty title hides the custom title view.
                    toolbarTitle.setVisibility(View.GONE);
                }
            }

            if (toolbarImage != null) {
                if (showToolbarImage) {
                    toolbarImage.setVisibility(View.VISIBLE);
                } else {
                    toolbarImage.setVisibility(View.GONE);
                }
            }

            // Reset on every call. Subclasses can change the icon by overriding setNavigationIcon.
            setNavigationIcon(R.drawable.ic_nav_back);

            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
    }

    protected void setNavigationIcon(int resourceId) {
        toolbar.setNavigationIcon(resourceId);
    }

    protected void setPatrocinador(final String title, final boolean showToolbarImage) {
        // Zero means no sponsor, and the image is left as it is.
        int patrocinador = syncroEngine.getPatrocinador();
        if (patrocinador != 0) {
            if (sponsorImage != null) {
                sponsorImage.setVisibility(View.VISIBLE);
                // The image file path is the user folder path followed by the sponsor number.
                String path = config.getUserFolderPath() + patrocinador;
                sponsorImage.setImageBitmap(ApplicationUtils.getImageFromFile(path));
                final String vId = syncroEngine.getvId();
                // Only a non-empty vId makes the sponsor image clickable. The click opens the vId
                // with the same toolbar title and image flag.
                if (vId != null && !vId.isEmpty()) {
                    sponsorImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openUrl(Module.this, vId, title, showToolbarImage);
                        }
                    });
                }
            }
        }
    }

    public void showPopupSync() {
        CartelaDialogFragment.show(getSupportFragmentManager(), this, true);
    }

    @Override
    public void onDismissCartelaDialog() {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        new StringBuilder("setContentView(view, params) = ").append(getClass().getSimpleName());
        // Subclass views are added into the base layout's container instead of replacing the
        // layout. This only works after onCreate has looked up mainContentView.
        this.mainContentView.addView(view, params);
    }

    @Override
    public void setContentView(View view) {
        new StringBuilder("setContentView(view) = ").append(getClass().getSimpleName());
        this.mainContentView.addView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        new StringBuilder("setContentView(layoutResID) = ").append(getClass().getSimpleName());
        // Inflating with mainContentView as the root attaches the inflated views to it.
        getLayoutInflater().inflate(layoutResID, this.mainContentView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // The whole permissionsNeeded map is checked again, rather than grantResults. One
            // missing permission is enough to show a toast and finish the screen.
            case permissionRequestCode:
                for (String permissionString : permissionsNeeded.keySet()) {
                    if (permissionChecker.checkPermission(permissionString) != PackageManager
                            .PERMISSION_GRANTED) {
                        Toast.makeText(this,
                                R.string.permission_not_granted, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                }

                onPermissionsChecked();
                return;
        }
        // Results for any other request code go straight on to onPermissionsChecked.
        onPermissionsChecked();
    }

    @Override
    public void onCancelDialog(ProgressDialogFragment dialogFragment) {
    }

    protected void checkPermissions() {
        final List<String> permissionsToRequestList = new ArrayList<>();
        // Collects every needed permission that is not granted yet.
        for (String permissionString : permissionsNeeded.keySet()) {
            if (permissionChecker.checkPermission(permissionString) != PackageManager
                    .PERMISSION_GRANTED) {
                permissionsToRequestList.add(permissionString);

                ActivityCompat.shouldShowRequestPermissionRationale(this, permissionString);
            }
        }

        if (permissionsToRequestList.size() > 0) {

            if (permissionsNeeded.size() > 0) {
                // The message is the prefix plus the first missing permission's explanation,
                // followed by each later non-empty one. For example, if camera and coarse location
                // are missing, only the camera text is added.
                String message =
                        getString(R.string.need_grant_access_for) + permissionsNeeded
                                .get(permissionsToRequestList
                                        .get(0));
                for (int i = 1; i < permissionsToRequestList.size(); i++) {
                    String explanation = permissionsNeeded.get(permissionsToRequestList.get(i));
                    if (!explanation.isEmpty()) {
                        message = message + explanation;
                    }
                }
                final String dialogMessage = message;
                // The same listener is used for both buttons, so either choice goes on to the
                // system permission request.
                final DialogInterface.OnClickListener onClickListener = new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat
                                .requestPermissions(Module.this, permissionsToRequestList
                                        .toArray(new String[permissionsToRequestList
                                                .size()]), permissionRequestCode);
                    }
                };

                // The rationale dialog is built and shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder alert = new AlertDialog.Builder(Module.this, R.style
                                .MyAlertDialogStyle);
                        alert.setTitle(getString(R.string.need_for_properly_use)).setMessage
                                (dialogMessage).setPositiveButton(getString(R.string
                                .ok), onClickListener).setNegativeButton(getString(R.string
                                .cancel_button), onClickListener).show();
                    }
                });
            } else {
                ActivityCompat
                        .requestPermissions(this, permissionsToRequestList
                                .toArray(new String[permissionsToRequestList
                                        .size()]), permissionRequestCode);
            }
        } else {
            // With nothing to request, the flow continues straight away.
            onPermissionsChecked();
        }
    }

    protected void onPermissionsChecked() {
        // config.init runs only once every needed permission is granted.
        config.init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        new StringBuilder("onSaveInstanceState from class = ").append(getClass().getSimpleName());
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        if (deepLink != null) {
            outState.putString(EXTRA_DEEP_LINK, deepLink.toString());
        }
    }

    @Override
    public void onFinishDialog(AlertDialogFragment fragment) {
        // alertDialog is released when no NetworkError-tagged fragment is present, or when the
        // finishing fragment is that one.
        if (getSupportFragmentManager().findFragmentByTag(NetworkError.TAG) == null
                || NetworkError.TAG.equals(fragment.getTag())) {
            alertDialog = null;
        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A low battery warning stays on screen until dismissed. Any other action, which here
            // can only be the battery-okay one, dismisses the stored snackbar.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
                snackbar = showSnackbar(getString(R.string.low_battery), Snackbar
                        .LENGTH_INDEFINITE, getString(android.R.string.ok), R.color.warning,
                        android.R.color.white, android.R.color.black, null, null);
            } else {
                if (snackbar != null) {
                    snackbar.dismiss();
                    snackbar = null;
                }
            }
        }
    };

    public void lockModeDrawerLayout(int lockMode) {
        // Layouts without a drawer make this call do nothing.
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(lockMode);
        }
    }
}
