package host;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device's microphone, fed to Robolectric's AudioRecord: it plays what it is
 * given as 16-bit mono PCM at 16 kHz, in real time, and silence when it has nothing. A mark that
 * the watermark and fingerprint stand-ins hear is the ASCII text "MARK:" + CPM path + "\n" inside
 * the samples.
 */
public final class Microphone implements ShadowAudioRecord.AudioRecordSource {
    private static final int BYTES_PER_MS = 32;
    /** The microphone last installed, which ShadowRecorder records from. */
    static Microphone installed;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private int readOffset;

    public static Microphone install() {
        final Microphone microphone = new Microphone();
        installed = microphone;
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
                return microphone;
            }
        });
        return microphone;
    }

    /** The CPM path of an audio watermark holding the given value, as the reader reports it. */
    public static String mark(long value) {
        return "Audio.AFRE.1.1." + Long.toHexString(value).toUpperCase();
    }

    /**
     * The mark of a second of the show, a multiple of 5 up to 3600, in the two ranges that
     * AquaDetector reads as time.
     */
    public static String timeMark(int seconds) {
        return mark(seconds <= 1800 ? 16566514L + seconds / 5 - 1 : 16566053L + (seconds - 1800) / 5 - 1);
    }

    public synchronized void play(byte[] pcm) {
        pending.write(pcm, 0, pcm.length);
    }

    /**
     * Plays a mark of the given CPM path between two stretches of silence.
     */
    public void say(String cpmPath) {
        play(new byte[64]);
        play(("MARK:" + cpmPath + "\n").getBytes(StandardCharsets.US_ASCII));
        play(new byte[64]);
    }

    synchronized byte[] take(int size) {
        byte[] out = new byte[size];
        byte[] all = pending.toByteArray();
        int n = Math.min(size, all.length - readOffset);
        System.arraycopy(all, readOffset, out, 0, n);
        readOffset += n;
        if (readOffset == all.length) {
            pending.reset();
            readOffset = 0;
        }
        return out;
    }

    @Override
    public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
        try {
            // The isBlocking flag is ignored. Each read sleeps for the time the bytes take to
            // record (3200 bytes is 100 ms at 32 bytes a millisecond) and always fills the whole
            // request, padding with zeros. A non-blocking AudioRecord read returns at once with
            // only what is ready.
            Thread.sleep(sizeInBytes / BYTES_PER_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ByteBuffer target = buffer.duplicate();
        target.clear();
        target.put(take(sizeInBytes));
        return sizeInBytes;
    }

    @Override
    public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        ByteBuffer buffer = ByteBuffer.wrap(audioData, offsetInBytes, sizeInBytes).slice();
        return readInDirectBuffer(buffer, sizeInBytes, isBlocking);
    }

    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        byte[] bytes = new byte[sizeInShorts * 2];
        readInByteArray(bytes, 0, bytes.length, isBlocking);
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(audioData, offsetInShorts, sizeInShorts);
        return sizeInShorts;
    }
}
