/*
 * Drives audio detection from end to end. Each test builds a RunningApp, starts the show, and
 * feeds the installed Microphone marks for a content id and for a time. It then waits for what the
 * sync engine posts: the campaign waking, the time being synchronized, events, and the stopper.
 * Whether audio is in sync is read from the sticky ChangeSyncroStateConfidence. The tests also
 * cover moving to the switch's acoustic fingerprint detector, resolving a deprecated content id
 * through the back office, running past a show's end into a related campaign, and a refused
 * microphone.
 */
package com.zalsanor.core.audio.detectors;

import static host.Microphone.mark;
import static host.Microphone.timeMark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.zalsanor.core.RunningApp;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.events.LaunchMicroEvent;
import com.zalsanor.core.events.MicrophoneState;
import com.zalsanor.core.events.PermissionError;
import com.zalsanor.core.events.Stopper;
import com.zalsanor.core.events.TimeSynchronized;
import com.zalsanor.core.events.WakeUpCampaign;
import com.zalsanor.core.events.WakeUpEvent;

import de.greenrobot.event.EventBus;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DetectionTest {
    /** The show's content id (campaign 10), and the old one of the deprecated campaign 20. */
    private static final String SHOW = mark(0xD0B1E);
    /**
     * A content id heard here is not in the live catalogue, so it has to be asked of the back
     * office.
     */
    private static final String OLD_SHOW = mark(0xD0B1F);

    private RunningApp running;

    @After
    public void stop() throws Exception {
        // Runs after every test, so that the service, the bus subscriptions and the server never
        // carry into the next test.
        running.stop();
    }

    private TWSyncroEngine engine() {
        return running.injection.getSyncroEngine();
    }

    private static boolean synchronizedNow() {
        // Reads the last ChangeSyncroStateConfidence posted, which stays on the bus until
        // RunningApp.stop clears sticky events.
        return EventBus.getDefault().getStickyEvent(ChangeSyncroStateConfidence.class).audioSynchronized;
    }

    @Test
    public void aquaHearsTheShowAndEventsFireAtTheirSecond() throws Exception {
        running = new RunningApp(true);
        running.startShow();
        running.microphone.say(SHOW);
        // The content mark must come first: the time mark then places the engine at second 20 of
        // that show.
        running.microphone.say(timeMark(20));

        // Accepts any WakeUpCampaign. On a timeout it is null, and the next line fails the test.
        WakeUpCampaign woke = running.await(WakeUpCampaign.class, w -> true, 5000);
        assertEquals(10, woke.currentCampaing.id);
        // Must be the very object the engine holds as current, not just one with the same id.
        assertSame(woke.currentCampaing, engine().getCurrentCampaign());
        assertEquals(20, running.posted(TimeSynchronized.class).get(0).time, 0);
        assertTrue(synchronizedNow());

        // event 102 (a video, 20-25 s) is downloaded and woken; the micro event 103 fires at 23 s
        WakeUpEvent video = running.await(WakeUpEvent.class, e -> e.event.id == 102, 5000);
        assertNotNull(video);
        // The file exists on disk by the time the event wakes, so the download has finished before
        // the WakeUpEvent is posted.
        assertTrue(new File(running.injection.getConfig().getUserFolderPath() + "1002/1002.mp4").exists());
        LaunchMicroEvent micro = running.await(LaunchMicroEvent.class, e -> e.event.id == 103, 3000);
        // The clock is stored as fractional seconds, so for example 23.4 floors to 23.
        assertEquals(23, Math.floor(running.clockAt(micro)), 0);
        // Only one WakeUpEvent so far, because the micro event arrives as a LaunchMicroEvent and
        // not as a WakeUpEvent.
        assertEquals(1, running.posted(WakeUpEvent.class).size());

        // the stopper at 220 s stops the clock and the show
        running.microphone.say(timeMark(220));
        assertNotNull(running.await(Stopper.class, s -> s.showText, 5000));
        assertFalse(synchronizedNow());
    }

    @Test
    public void fluzoHearsTheShowFromTheMicrophone() throws Exception {
        running = new RunningApp(true);
        running.startShow();
        // the switch's acoustic fingerprint detector takes the microphone from Aqua
        engine().stopDetection();
        AudioDetectorSwitch detectors = running.injection.getAudioDetectorSwitcher();
        AudioDetector fluzo = detectors.getAcousticFingerprintingDetector(engine());
        fluzo.startListening();
        assertTrue(Host.runMainLooperUntil(() -> EventBus.getDefault().getStickyEvent(MicrophoneState.class).type
                == AudioDetectorType.FLUZO, 3000));

        // heard once: the show is current; heard again 4 s into it: the clock is set
        running.microphone.say(SHOW);
        // Zero bytes played between the two marks put the second hearing 4 s after the first,
        // which is the time the clock is then set to.
        running.microphone.play(new byte[4 * 32000]);
        running.microphone.say(SHOW);
        assertTrue(Host.runMainLooperUntil(() -> engine().getCurrentCampaign() != null, 3000));
        assertEquals(10, engine().getCurrentCampaign().id);
        WakeUpCampaign woke = running.await(WakeUpCampaign.class, w -> true, 6000);
        assertEquals(10, woke.currentCampaing.id);
        assertEquals(4, running.posted(TimeSynchronized.class).get(0).time, 0);
        // This detector was started by the test and not by the service, so the test itself must
        // destroy it.
        fluzo.destroy(engine());
    }

    @Test
    public void deprecatedContentIdIsAskedOfTheBackOffice() throws Exception {
        running = new RunningApp(true);
        running.startShow();
        running.microphone.say(OLD_SHOW);

        // get_content_id gives its campaign, which is added
        assertTrue(Host.runMainLooperUntil(() -> engine().getCampaign(20) != null, 5000));
        // The form sends the content id as a decimal string.
        assertEquals(String.valueOf(0xD0B1F), running.asked("get_content_id").get(0).get("contentId"));

        // heard again, with the time, it is the show on
        running.microphone.say(OLD_SHOW);
        running.microphone.say(timeMark(10));
        assertEquals(20, running.await(WakeUpCampaign.class, w -> true, 5000).currentCampaing.id);
        // Event 131 belongs to campaign 20, so its wake shows the deprecated campaign is playing.
        assertNotNull(running.await(WakeUpEvent.class, e -> e.event.id == 131, 5000));
    }

    @Test
    public void nextRelatedCampaignFollowsWhenOneEnds() throws Exception {
        running = new RunningApp(true);
        running.startShow();
        running.microphone.say(SHOW);
        // A time mark at the very end of the show's length makes the next campaign take over.
        running.microphone.say(timeMark(3600));

        // Aqua's shows last 3600 s: the related campaign 11 follows from its start
        assertNotNull(running.await(WakeUpEvent.class, e -> e.event.id == 141, 6000));
        assertEquals(11, engine().getCurrentCampaign().id);
        // Still one WakeUpCampaign: moving on to the related campaign posts no second one.
        assertEquals(1, running.posted(WakeUpCampaign.class).size());
        assertTrue(synchronizedNow());
    }

    @Test
    public void refusedMicrophoneGivesPermissionError() throws Exception {
        running = new RunningApp(false);
        running.startShow();
        // Aqua, which the service started (and starts again at the end of its first run), asks for
        // the microphone, and so does Fluzo
        int asked = running.posted(PermissionError.class).size();
        assertTrue(asked > 0);
        running.injection.getAudioDetectorSwitcher().getAcousticFingerprintingDetector(engine()).startListening();
        // Exactly one more error: the one from the acoustic fingerprint detector started on the
        // line above.
        assertTrue(Host.runMainLooperUntil(() -> running.posted(PermissionError.class).size() == asked + 1, 3000));
        for (PermissionError error : running.posted(PermissionError.class)) {
            assertEquals(Manifest.permission.RECORD_AUDIO, error.permission);
        }
        // Aqua does not listen (FluzoDetector reports listening all the same)
        assertTrue(running.posted(MicrophoneState.class).stream().noneMatch(m -> m.type == AudioDetectorType.AQUA));
    }
}
