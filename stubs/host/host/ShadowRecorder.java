package host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the device's MediaRecorder writing what it records: Robolectric's shadow keeps only
 * the recorder's settings; this one writes to the output file, when the recording stops, what the
 * microphone (host.Microphone) played for as long as it recorded, as 16-bit mono PCM at 16 kHz.
 */
@Implements(MediaRecorder.class)
public class ShadowRecorder extends ShadowMediaRecorder {
    private long startedAt = -1;

    @Override
    @Implementation
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected void stop() {
        write();
        super.stop();
    }

    @Override
    @Implementation
    protected void reset() {
        write();
        super.reset();
    }

    /**
     * Writes raw PCM once, at stop or reset, ignoring the set format and encoder; Android's
     * MediaRecorder encodes into that container while recording.
     */
    private void write() {
        if (startedAt < 0) {
            return;
        }
        int bytes = (int) (SystemClock.uptimeMillis() - startedAt) * 32;
        startedAt = -1;
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(Microphone.installed.take(bytes));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
