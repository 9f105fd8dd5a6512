package com.zalsanor.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.zalsanor.core.RunningApp;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.events.FinishedPreparingApp;
import com.zalsanor.core.events.MicrophoneState;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.events.WillBeginPreparingApp;
import com.zalsanor.core.utils.HierarchyClassUtils;
import com.zalsanor.core.utils.OnFinishedPreparingAppBase;

import de.greenrobot.event.EventBus;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZalsaNorServiceTest {
    private RunningApp running;

    @After
    public void stop() throws Exception {
        running.stop();
    }

    private static long reloadDueIn() {
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void serviceDeploysTheCatalogueListensTogglesAndReloads() throws Exception {
        running = new RunningApp(true);
        running.startService();
        running.injection.getConfig().init();
        assertEquals("Config.init starts the service once", 0, running.startedServices().size());

        // the catalogue is asked for with the user's id, deployed on a worker thread, and the next
        // reload is scheduled
        TWSyncroEngine engine = running.injection.getSyncroEngine();
        assertTrue(Host.runMainLooperUntil(() -> reloadDueIn() >= engine.updateJSONDelay(), 5000));
        assertEquals(1, running.asked("json_eventos3").size());
        assertEquals(running.injection.getBackOfficeRepository().getActiveUserId(),
                running.asked("json_eventos3").get(0).get("uid"));
        assertEquals(23, engine.getCampaign(10).events.size());
        assertEquals(20, engine.getDeprecatedCampaignsArray().get(0xD0B1F).id);

        // sticky events reach a subscriber that comes later
        Late late = new Late();
        EventBus.getDefault().registerSticky(late);
        EventBus.getDefault().unregister(late);
        assertEquals(10, late.preparing.loadTime);
        assertTrue(late.microphone.enabled);
        assertEquals(AudioDetectorType.AQUA, late.microphone.type);
        // the class named by on_finished_preparing_app is looked up; only when it resolves does it
        // finish the preparation
        assertEquals(HierarchyClassUtils.getClass(running.app, "on_finished_preparing_app",
                OnFinishedPreparingAppBase.class) != null, late.finished != null);

        // the reload comes when due
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(engine.updateJSONDelay()));
        assertTrue(Host.runMainLooperUntil(() -> running.asked("json_eventos3").size() > 1, 5000));

        // listening off and on again; audio_detector_priorities starts with aqua, and
        // switch_audio_detectors is off, so Aqua listens again
        int asked = running.asked("json_eventos3").size();
        EventBus.getDefault().post(new ToggleAudioListening(false));
        assertFalse(EventBus.getDefault().getStickyEvent(MicrophoneState.class).enabled);
        EventBus.getDefault().post(new ToggleAudioListening(true));
        MicrophoneState on = EventBus.getDefault().getStickyEvent(MicrophoneState.class);
        assertTrue(on.enabled);
        assertEquals(AudioDetectorType.AQUA, on.type);
        assertTrue(Host.runMainLooperUntil(() -> running.asked("json_eventos3").size() > asked, 5000));
    }

    public static class Late {
        WillBeginPreparingApp preparing;
        MicrophoneState microphone;
        FinishedPreparingApp finished;

        public void onEvent(WillBeginPreparingApp event) {
            preparing = event;
        }

        public void onEvent(MicrophoneState event) {
            microphone = event;
        }

        public void onEvent(FinishedPreparingApp event) {
            finished = event;
        }
    }
}
