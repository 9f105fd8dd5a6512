package com.zalsanor.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.zalsanor.core.RunningApp;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.events.FinishedPreparingApp;
import com.zalsanor.core.events.FinishedRemovingUnusedFiles;
import com.zalsanor.core.events.MicrophoneState;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.events.WillBeginPreparingApp;

import de.greenrobot.event.EventBus;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZalsaNorServiceTest {
    private RunningApp running;

    @After
    public void stop() throws Exception {
        running.stop();
    }

    /**
     * Whether the main looper holds a task due the reload delay or more after the given time: only
     * the reload is posted that far ahead (the looper's clock runs on while the test waits).
     */
    private boolean reloadScheduledAfter(long time) {
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                >= time + running.injection.getSyncroEngine().updateJSONDelay();
    }

    @Test
    public void serviceDeploysTheCatalogueListensTogglesAndReloads() throws Exception {
        running = new RunningApp(true);
        String folder = running.injection.getConfig().getUserFolderPath();
        File unused = new File(folder + "999/999.png");
        assertTrue(unused.getParentFile().mkdirs() && unused.createNewFile());
        long started = SystemClock.uptimeMillis();
        running.startService();
        running.injection.getConfig().init();
        assertEquals("Config.init starts the service once", 0, running.startedServices().size());

        // the catalogue is asked for with the user's id and deployed on a worker thread; on the
        // first run the class that on_finished_preparing_app names finishes the preparation, the
        // files that the catalogue no longer names are removed, and the next reload is scheduled
        TWSyncroEngine engine = running.injection.getSyncroEngine();
        assertTrue(Host.runMainLooperUntil(() -> EventBus.getDefault().getStickyEvent(FinishedRemovingUnusedFiles.class)
                != null && reloadScheduledAfter(started), 10000));
        String user = running.injection.getBackOfficeRepository().getActiveUserId();
        assertEquals(1, running.asked("json_eventos3").size());
        assertEquals(user, running.asked("json_eventos3").get(0).get("uid"));
        assertEquals(23, engine.getCampaign(10).events.size());
        assertEquals(20, engine.getDeprecatedCampaignsArray().get(0xD0B1F).id);
        assertFalse(unused.getParentFile().exists());
        // R.bool.connectToSocket: the live-events socket is looked up through /free
        assertTrue(Host.runMainLooperUntil(() -> !running.backOffice.requests("/free").isEmpty(), 10000));
        assertEquals(user, running.backOffice.requests("/free").get(0).get("uid"));

        // sticky events reach a subscriber that comes later; FinishedPreparingApp replaces
        // WillBeginPreparingApp
        Late late = new Late();
        EventBus.getDefault().registerSticky(late);
        EventBus.getDefault().unregister(late);
        assertEquals(10, running.posted(WillBeginPreparingApp.class).get(0).loadTime);
        assertNull(late.preparing);
        assertNotNull(late.finished);
        assertTrue(late.microphone.enabled);
        assertEquals(AudioDetectorType.AQUA, late.microphone.type);

        // the active campaigns and the events to keep are preloaded: files downloaded, zips
        // extracted, those events written to SQL
        assertTrue(Host.runMainLooperUntil(() -> new File(folder + "1005/index.html").exists()
                && new File(folder + "1100/1100.png").exists()
                && running.injection.getUniqueUserManager().existsEvent(engine.getEventById(106)), 10000));

        // listening off and on again; audio_detector_priorities starts with aqua, and
        // switch_audio_detectors is off, so Aqua listens again, and the catalogue is asked again
        EventBus.getDefault().post(new ToggleAudioListening(false));
        assertFalse(EventBus.getDefault().getStickyEvent(MicrophoneState.class).enabled);
        long toggled = SystemClock.uptimeMillis();
        EventBus.getDefault().post(new ToggleAudioListening(true));
        MicrophoneState on = EventBus.getDefault().getStickyEvent(MicrophoneState.class);
        assertTrue(on.enabled);
        assertEquals(AudioDetectorType.AQUA, on.type);
        assertTrue(Host.runMainLooperUntil(() -> running.asked("json_eventos3").size() == 2
                && reloadScheduledAfter(toggled), 10000));

        // the reload comes when due
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(engine.updateJSONDelay()));
        assertTrue(Host.runMainLooperUntil(() -> running.asked("json_eventos3").size() > 2, 10000));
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
