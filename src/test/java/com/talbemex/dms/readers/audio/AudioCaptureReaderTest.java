/*
 * Feeds microphone audio through AudioHelper into an AudioCaptureReader and checks that only an
 * embedded mark produces a read. The helper's buffer callback passes each buffer to
 * processAudioSamples, and the reader answers through onRead or onError. Reads, errors and
 * exceptions all land in one thread-safe list, which the main-looper waits poll.
 */
package com.talbemex.dms.readers.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbemex.dms.helpers.audiohelper.AudioHelper;
import com.talbemex.dms.helpers.audiohelper.AudioService;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;

import host.Host;
import host.Microphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioCaptureReaderTest {

    @Test
    public void markInTheMicrophonesPcmIsReadAndSilenceIsNot() throws Exception {
        Host.startProviders();
        Host.bindable(AudioService.class);
        Microphone microphone = Microphone.install();
        final List<String> heard = new CopyOnWriteArrayList<>();
        // Callbacks may arrive off the test thread, which is why results go into a
        // CopyOnWriteArrayList.
        final AudioCaptureReader reader = new AudioCaptureReader(BaseReader.All_Audio_Readers, null, 16000, 1) {
            @Override
            public void onError(ReaderError errorCode) {
                heard.add("error " + errorCode);
            }

            @Override
            public void onRead(List<ReadResult> readDetails) {
                heard.add(readDetails.get(0).getDecodedPayload().getPayloadString());
            }
        };
        AudioHelper helper = new AudioHelper() {
            @Override
            public void onAudioBuffer(ByteBuffer buffer) {
                try {
                    reader.processAudioSamples(buffer);
                } catch (ReaderException e) {
                    heard.add("exception " + e.getMessage());
                }
            }
        };
        helper.start();

        // After 1.5 s of silence nothing may have been heard: no read, no error and no exception.
        assertFalse(Host.runMainLooperUntil(() -> !heard.isEmpty(), 1500));
        microphone.say("Audio.AFRE.1.1.FCC8F3");
        // The first entry must be the payload string itself, so an error or exception arriving
        // first would fail the next assertion.
        assertTrue(Host.runMainLooperUntil(() -> !heard.isEmpty(), 5000));
        assertEquals("Audio.AFRE.1.1.FCC8F3", heard.get(0));
        // The helper is stopped before the reader is released, so no buffer reaches a released
        // reader.
        helper.stop();
        reader.release();
    }
}
