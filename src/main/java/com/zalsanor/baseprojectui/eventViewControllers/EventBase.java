/*
 * Abstract base activity for a screen that shows one event. On first creation it reads the event
 * and an optional config from the Intent extras; on recreation it reads them from the saved state,
 * which onSaveInstanceState writes under the same keys. Each onStart runs onEventToDispatch, which
 * plays an alert, reports the view, stores tags, may save the event and may load the config for
 * updateWithConfig. After that, the screen is marked ready for micro events. Event bus handlers
 * then run micro event actions addressed to this event, pass launched micro events to the engines,
 * and re-download media after a restore.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.dialogs.MicroEventDialogFragment;
import com.zalsanor.baseprojectui.events.MicroEventNotification;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.baseprojectui.utils.AndroidBug5497Workaround;
import com.zalsanor.core.apis.BackOfficeApiService;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.enums.ClickType;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.enums.TagType;
import com.zalsanor.core.events.FinishedRemovingUnusedFiles;
import com.zalsanor.core.events.LaunchMicroEvent;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.ApplicationUtils;

import java.util.List;

import org.parceler.Parcels;

public abstract class EventBase extends Module implements AndroidBug5497Workaround.KeyboardListener {

    private static final String TAG = EventBase.class.getSimpleName();
    /**
     * Also the key DispatchEventBase wraps the event under, and the key used for saved state.
     */
    public static final String EXTRA_EVENT = TAG + "_invokeEvent";
    private static final String CONFIG_EXTRA = TAG + "_event_config";
    /**
     * Set true at the end of the first onStart; both micro event handlers do nothing until then.
     */
    public boolean isReadyForMicroEvents = false;
    @Nullable
    private EventBaseConfig eventConfig;
    private MediaPlayer mediaPlayer;
    /**
     * True only when created from saved state; only the FinishedRemovingUnusedFiles handler reads
     * it.
     */
    private boolean isRestored;
    @NonNull
    protected Event invokeEvent = new Event(EventType.UNKNOWN);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldNotBeAsFullscreen();

        Bundle arguments = null;

        // Saved state wins over the Intent, so a recreated screen keeps the event and config it
        // last saved.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                arguments = intent.getExtras();
            }
        } else {

            isRestored = true;
            arguments = savedInstanceState;
        }

        if (arguments != null) {

            invokeEvent = Parcels.unwrap(arguments.getParcelable(EXTRA_EVENT));
            eventConfig = Parcels.unwrap(arguments.getParcelable(CONFIG_EXTRA));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to the screen reports the view again. The alert is
        // guarded by mediaPlayer and the save by isEventSaved.
        onEventToDispatch();

        isReadyForMicroEvents = true;
        onReadyForMicroEvents();
    }

    protected void onReadyForMicroEvents() {

    }

    @Override
    protected void onDestroy() {
        // Releases the alert player, if onEventToDispatch created one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void setSyncVisible(boolean audioSynchronized) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(EXTRA_EVENT, Parcels.wrap(invokeEvent));
        outState.putParcelable(CONFIG_EXTRA, Parcels.wrap(eventConfig));
    }


    protected void shouldNotBeAsFullscreen() {
        // Registers this activity as the keyboard listener, so it receives onKeyboardUp and
        // onKeyboardDown.
        AndroidBug5497Workaround.assistActivity(this, this);
    }

    /**
     * Returning the base class turns config loading off; subclasses return their own config class
     * to turn it on.
     */
    protected Class<? extends EventBaseConfig> getConfigClass() {
        return EventBaseConfig.class;
    }

    /**
     * Acts only when the notification's parent id equals this screen's event id; for example,
     * parent 42 on a screen for event 42 with extra info "close" closes the screen. The action
     * runs through runOnUiThread because the bus delivers on the posting thread.
     */
    public void onEvent(final MicroEventNotification microEventNotification) {
        new StringBuilder("onEvent MicroEventNotification from class = ").append(this.getClass().getSimpleName());

        if (isReadyForMicroEvents && invokeEvent.id == microEventNotification.event.eventParentID) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    executeMicroEventAction(microEventNotification.event.getExtraInfo(), microEventNotification.event.startAt);
                }
            });
        }
    }

    public void onEvent(FinishedRemovingUnusedFiles event) {
        if (isRestored) {
            // Only a restored screen re-requests its media contents after the unused files are
            // removed.
            invokeEvent.downloadMediaContents(config);
        }
    }

    /**
     * Passes the launched event to waterMarkingEngine.ignoreEvent and syncroEngine.analyzeAwakeUp,
     * but only once the screen is ready.
     */
    public void onEvent(LaunchMicroEvent launchMicroEvent) {

        Event event = launchMicroEvent.event;

        if (isReadyForMicroEvents) {
            waterMarkingEngine.ignoreEvent(event);
            syncroEngine.analyzeAwakeUp(event);
        }
    }

    /**
     * The base class handles only "close"; subclasses override this method to handle other
     * actions.
     */
    protected void executeMicroEventAction(String action, int startAt) {
        new StringBuilder("executeMicroEventAction from class = ").append(this.getClass().getSimpleName());

        if (action.equals("close")) {
            onBackPressed();
        }
    }

    /**
     * Removes this screen's event from the caller's list, then returns the first remaining event
     * or null. For example, [A, current, B] gives A, and [current] gives null.
     */
    @Override
    protected Event nextEvent(List<Event> events) {
        if (events.contains(invokeEvent)) {
            events.remove(invokeEvent);
        }

        return events.size() > 0 ? events.get(0) : null;
    }

    @Override
    public void onKeyboardDown() {
        new StringBuilder("onKeyboardDown from class = ").append(this.getClass().getSimpleName());
    }

    @Override
    public void onKeyboardUp(int keyboardHeightInPixels) {
        new StringBuilder("onKeyboardUp ").append(keyboardHeightInPixels).append(" from class = ")
                .append(this.getClass().getSimpleName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu goes into the testing toolbar, once, and only when the debug testing tool is on.
        if (config.hasDebugTestingTool() && testingToolbar != null
                && testingToolbar.getMenu().findItem(R.id.microevent_menu) == null) {
            getMenuInflater().inflate(R.menu.microevent_menu, testingToolbar.getMenu());
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled;

        if (item.getItemId() == R.id.microevent_menu) {
            // Opens the micro event dialog for this screen's event id.
            MicroEventDialogFragment.newInstance(invokeEvent.id).show(getSupportFragmentManager(), TAG);
            handled = true;
        } else {
            handled = super.onMenuItemClick(item);
        }

        return handled;
    }

    void onEventToDispatch() {
        // The alert plays once per screen, only for events not yet stored, not marked avoidSave,
        // and not live messages.
        if (!isEventSaved()) {
            if (mediaPlayer == null && !invokeEvent.avoidSave && invokeEvent.getEventType() != EventType.LIVE_MESSAGE) {

                mediaPlayer = MediaPlayer.create(this, R.raw.alert);
                mediaPlayer.start();

                mediaPlayer.toString();
            }
        }

        // Reported on every call, unlike the alert and the save.
        backOfficeRepository.didView(ClickType.EVENT, invokeEvent);

        if (invokeEvent.getTagsViewed() != null && invokeEvent.getTagsViewed().size() > 0) {
            backOfficeRepository.storeTags(invokeEvent.getTagsViewed(), TagType.kTagTypeVisualizado);
        }

        // Saves only events not yet stored that have likeButton set and are not marked avoidSave.
        if (!isEventSaved() && invokeEvent.likeButton && !invokeEvent.avoidSave) {
            saveOnBD();
        }

        Class<? extends EventBaseConfig> configClass = getConfigClass();
        // Config is loaded only when a subclass overrides getConfigClass.
        if (configClass != EventBaseConfig.class) {
            EventBaseConfig baseConfig;
            if (eventConfig != null) {
                baseConfig = eventConfig;
            } else {
                String configJson = null;

                if (invokeEvent.eventContentFile != null) {
                    // Reads config.json from the event's content folder. With no content file,
                    // configJson stays null, and Gson returns null for it.
                    String filePath = invokeEvent.eventContentFile.getFolderContentForFile(config) + "config.json";
                    configJson = ApplicationUtils.readFile(filePath);
                }

                baseConfig = BackOfficeApiService.gson.fromJson(configJson, configClass);
            }

            eventConfig = baseConfig;

            // A config that cannot be loaded closes the screen; otherwise the subclass receives a
            // non-null config.
            if (eventConfig == null) {
                onBackPressed();
            } else {
                updateWithConfig(eventConfig);
            }
        }
    }

    /**
     * Reports a SAVE action to the back office, then writes the event through
     * uniqueUserManager.writeEventToSQL.
     */
    protected void saveOnBD() {
        backOfficeRepository.eventDid(invokeEvent.id, ClickType.EVENT, BackOfficeRepository.ObjectDidAction.SAVE);

        uniqueUserManager.writeEventToSQL(invokeEvent, backOfficeRepository, syncroEngine, config);
    }

    private boolean isEventSaved() {
        // Asks uniqueUserManager whether this event is already stored; onEventToDispatch uses the
        // answer for both the alert and the save.
        return uniqueUserManager.existsEvent(invokeEvent);
    }

    /**
     * Called only from onEventToDispatch, always with a non-null config loaded for getConfigClass.
     */
    protected abstract void updateWithConfig(@NonNull EventBaseConfig config);
}
