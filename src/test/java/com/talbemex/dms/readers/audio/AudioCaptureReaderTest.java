/*
 * Checks that the audio readers find a mark in PCM samples and report nothing for silence. The
 * first test uses the microphone path: an AudioHelper passes each captured buffer to an
 * AudioCaptureReader, whose callbacks append reads, errors and exceptions to one list. The second
 * test feeds byte arrays straight to AudioReader and checks its return value.
 */
package com.talbemex.dms.readers.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioCaptureReaderTest {

    @Test
    public void markInTheMicrophonesPcmIsReadAndSilenceIsNot() throws Exception {
        Host.startProviders();
        Host.bindable(AudioService.class);
        Microphone microphone = Microphone.install();
        // Written from the reader's callbacks while the main thread polls it, hence a concurrent
        // list.
        final List<String> heard = new CopyOnWriteArrayList<>();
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

        // The wait must time out: 1.5 s of the microphone's silence yields no read, error or
        // exception.
        assertFalse(Host.runMainLooperUntil(() -> !heard.isEmpty(), 1500));
        microphone.say("Audio.AFRE.1.1.FCC8F3");
        assertTrue(Host.runMainLooperUntil(() -> !heard.isEmpty(), 5000));
        assertEquals("Audio.AFRE.1.1.FCC8F3", heard.get(0));
        helper.stop();
        reader.release();
    }

    @Test
    public void aSynchronousReadGivesOnlyWhatThatCallHeard() throws Exception {
        AudioReader reader = new AudioReader(BaseReader.All_Audio_Readers, null, 16000, 1);
        // a whole buffer (4096 bytes) of silence holding a mark
        byte[] marked = new byte[4096];
        byte[] mark = "MARK:Audio.AFRE.1.1.FCC8F3\n".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(mark, 0, marked, 100, mark.length);
        // The count passed is half the byte length, 2048 for these 4096 bytes.
        List<ReadResult> read = reader.processAudioSamples(marked, marked.length / 2);
        assertEquals("Audio.AFRE.1.1.FCC8F3", read.get(0).getDecodedPayload().getPayloadString());
        // too little silence to fill a buffer: nothing is read
        assertNull(reader.processAudioSamples(new byte[100], 50));
        reader.release();
    }
}
