package com.zalsanor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.events.PermissionError;
import com.zalsanor.core.utils.Injection;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InteractionApplicationTest {

    @Test
    public void applicationBuildsTheWholeGraphOnce() throws Exception {
        host.Host.startProviders();
        InteractionApplication app = (InteractionApplication) RuntimeEnvironment.getApplication();
        Injection injection = app.getInjection();

        assertSame(app, injection.getContext());
        assertSame(EventBus.getDefault(), injection.getEventBus());
        Object[] graph = {injection.getAudioDetectorSwitcher(), injection.getBackOfficeRepository(),
                injection.getUniqueUserManager(), injection.getConfig(), injection.getPermissionChecker(),
                injection.getSyncroEngine(), injection.getWaterMarkingEngine(), injection.getActiveUsersManager(),
                injection.getFluzo()};
        Injection again = app.getInjection();
        Object[] graphAgain = {again.getAudioDetectorSwitcher(), again.getBackOfficeRepository(),
                again.getUniqueUserManager(), again.getConfig(), again.getPermissionChecker(),
                again.getSyncroEngine(), again.getWaterMarkingEngine(), again.getActiveUsersManager(),
                again.getFluzo()};
        for (int i = 0; i < graph.length; i++) {
            assertNotNull(graph[i]);
            assertSame(graph[i], graphAgain[i]);
        }

        // the switch named by audio_detector_switch starts the first detector of
        // audio_detector_priorities, which asks for the microphone permission
        assertEquals(AudioDetectorSwitch.class, injection.getAudioDetectorSwitcher().getClass());
        PermissionAsked subscriber = new PermissionAsked();
        EventBus.getDefault().register(subscriber);
        try {
            assertEquals(AudioDetectorType.AQUA,
                    injection.getAudioDetectorSwitcher().startNext(injection.getSyncroEngine()).getType());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        assertEquals(android.Manifest.permission.RECORD_AUDIO, subscriber.permission);
    }

    public static class PermissionAsked {
        String permission;

        public void onEvent(PermissionError error) {
            permission = error.permission;
        }
    }
}
