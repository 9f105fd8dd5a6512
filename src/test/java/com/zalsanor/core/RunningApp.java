/*
 * Builds one whole running app for Robolectric tests. The constructor clears the static state
 * earlier tests left behind, points the app's Injection graph at a local BackOffice, sets the
 * microphone permission and registers an anonymous user, and it returns only once that user is
 * active. The object then subscribes itself to the default EventBus through onEvent(Object), which
 * takes any event type, so it records everything posted together with the sync engine's clock at
 * that moment. Tests call startService or startShow, poll with await or Host.runMainLooperUntil,
 * and must call stop at the end so the service, the bus and the server do not carry over.
 */
package com.zalsanor.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talbemex.dms.helpers.audiohelper.AudioService;
import com.zalsanor.core.apis.BackOfficeApiService;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.events.FinishedRemovingUnusedFiles;
import com.zalsanor.core.events.RegisterUserEvent;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.services.ZalsaNorService;
import com.zalsanor.core.utils.Injection;

import de.greenrobot.event.EventBus;

import host.BackOffice;
import host.Host;
import host.Microphone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The app as the tests run it: its Application and Injection graph, the stand-in back office, a
 * user registered there who has allowed what the app asks for (unless told the microphone was
 * refused), the microphone, the device's player, and ZalsaNorService once started as Config.init starts
 * it. Keeps what is posted on the bus with the engine's clock at that moment.
 */
public final class RunningApp {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The cast holds only while the Robolectric application is an InteractionApplication, and
     * every other field reads from this graph.
     */
    public final Injection injection = ((InteractionApplication) app).getInjection();
    public final BackOffice backOffice = new BackOffice();
    public final Microphone microphone = Microphone.install();
    /**
     * Stays null until startService runs, and stop uses that null to know there is no service to
     * destroy.
     */
    public ServiceController<ZalsaNorService> service;
    /**
     * A copy-on-write list lets events posted from other threads be added while a test streams
     * over it, and each stream works on a snapshot.
     */
    private final List<Object> posted = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the event object itself, so two events that are equal share one entry and the later
     * clock wins.
     */
    private final Map<Object, Double> clocks = new ConcurrentHashMap<>();

    public RunningApp(boolean microphoneAllowed) throws Exception {
        // Robolectric keeps statics between tests: what earlier tests left on the bus (their
        // screens) and the last campaign heard go, as they would with the process that ran them
        Map<Object, ?> subscribed = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        // Copies the keys before unregistering, because unregister removes entries from the very
        // map being read.
        for (Object subscriber : new ArrayList<>(subscribed.keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
        ReflectionHelpers.setStaticField(TWWaterMarkingEngine.class, "lastCampaignId", 0);
        Host.startProviders();
        Host.bindable(AudioService.class);
        Host.playsMedia();
        if (microphoneAllowed) {
            // the user has allowed what the app's screens ask for, the microphone among it
            Host.allowScreens(app);
        } else {
            // Only RECORD_AUDIO is denied, so the refusal can surface as a PermissionError while
            // the rest of startup goes on.
            shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        }
        // The server must be running before url() is read, and the URL is set before
        // BackOfficeApiService.destroy so that whatever is built next reads the new address.
        backOffice.start();
        injection.getConfig().setServerUrl(backOffice.url());
        BackOfficeApiService.destroy();
        // Registers before the registration request goes out, so its RegisterUserEvent cannot be
        // posted before anyone is listening.
        EventBus.getDefault().register(this);
        injection.getBackOfficeRepository().registerUser(RegisterType.ANONYMOUS, null, null, null, null, null, null,
                null, null, app);
        // until the registration has ended (its activation switches listening on)
        assertTrue(Host.runMainLooperUntil(() -> !posted(RegisterUserEvent.class).isEmpty()
                && injection.getBackOfficeRepository().activeUser(), 10000));
    }

    public void onEvent(Object event) {
        // The clock is stored before the event becomes visible in posted, so a test that finds the
        // event through await can always read its clockAt without getting null.
        clocks.put(event, injection.getSyncroEngine().getCurrentSyncroTime());
        posted.add(event);
    }

    /** Starts the service as the app does (Config.init), then creates it as Android would. */
    public ZalsaNorService startService() {
        injection.getConfig().init();
        // get(0) takes the first ZalsaNorService intent Config.init produced and throws if it
        // produced none. The controller then runs onCreate and onStartCommand with flags 0 and
        // start id 1.
        service = Robolectric.buildService(ZalsaNorService.class, startedServices().get(0)).create().startCommand(0, 1);
        return service.get();
    }

    /** The intents that have started ZalsaNorService since last asked. */
    public List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so this loop drains the queue: a
        // second call returns an empty list, and intents for other services are thrown away.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (ZalsaNorService.class.getName().equals(intent.getComponent().getClassName())) {
                started.add(intent);
            }
        }
        return started;
    }

    /**
     * Starts the service and waits until it has prepared the app (its first run ends by starting
     * detection and removing unused files).
     */
    public void startShow() throws InterruptedException {
        startService();
        // The sticky event stays on the bus after it is posted, which is why stop clears sticky
        // events before the next test waits for it again.
        assertTrue(Host.runMainLooperUntil(
                () -> EventBus.getDefault().getStickyEvent(FinishedRemovingUnusedFiles.class) != null, 10000));
    }

    /** The forms posted to the back office's /rest with the given method. */
    public List<Map<String, String>> asked(String method) {
        // Forms without a "method" field never match, and the result keeps the order the server
        // received the forms in.
        return backOffice.requests("/rest").stream().filter(form -> method.equals(form.get("method")))
                .collect(Collectors.toList());
    }

    public <T> List<T> posted(Class<T> type) {
        // isInstance also matches subclasses, and the events come back in the order they were
        // posted.
        return posted.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /** Runs the main looper until such an event is posted; answers the first one, or null. */
    public <T> T await(Class<T> type, Predicate<T> which, long timeoutMs) throws InterruptedException {
        // The result of the wait is ignored, so a timeout does not fail here. The method returns
        // null instead, and the caller's use of that null or its own assertion decides the test.
        Host.runMainLooperUntil(() -> posted(type).stream().anyMatch(which), timeoutMs);
        return posted(type).stream().filter(which).findFirst().orElse(null);
    }

    /** The engine's clock, in seconds of the show, when the event was posted. */
    public double clockAt(Object event) {
        // Unboxing throws if the event was never recorded by onEvent.
        return clocks.get(event);
    }

    public void stop() throws Exception {
        // the microphone's pending connections first, so that what is stopped stays stopped
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null) {
            // listening off closes the live-events socket, which would otherwise keep reconnecting
            EventBus.getDefault().post(new ToggleAudioListening(false));
            service.destroy();
        }
        EventBus.getDefault().unregister(this);
        // Removes sticky events such as FinishedRemovingUnusedFiles, so the next test's startShow
        // waits for its own and does not return at once.
        EventBus.getDefault().removeAllStickyEvents();
        backOffice.stop();
    }
}
