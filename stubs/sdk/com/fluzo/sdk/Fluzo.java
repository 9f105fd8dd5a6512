package com.fluzo.sdk;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Fluzo acoustic fingerprint SDK, which no registry serves. It listens to the
 * microphone (16 kHz mono 16-bit PCM) and matches the marks it hears there: the ASCII text
 * "MARK:" + CPM path + "\n" inside the samples. The CPM path's last field, in hex, is the matched
 * content id; the match position is the seconds of audio heard since that content was first
 * heard. The API key given to initialize is the number of the app the matches belong to.
 * Listeners are called on the main thread.
 */
public class Fluzo {

    public static final String VERSION = "stand-in 1.0";
    private static final int SAMPLE_RATE = 16000;
    private static final byte[] MARK = "MARK:".getBytes(StandardCharsets.US_ASCII);
    private static Fluzo instance;

    private MatchListener matchListener;
    private boolean debug;
    private boolean autoRetry;
    private int app;
    private volatile Thread listeningThread;

    private Fluzo() {
    }

    public static synchronized Fluzo getInstance(Context context) {
        if (instance == null) {
            instance = new Fluzo();
        }
        return instance;
    }

    public void setMatchListener(MatchListener matchListener) {
        this.matchListener = matchListener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * With auto retry, listening goes on after a match; without it, it stops at the first one.
     */
    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public void initialize(String url, final String key, final InitializeListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    app = Integer.parseInt(key.trim());
                    listener.fluzoWasInitialized();
                } catch (RuntimeException e) {
                    listener.fluzoCouldNotBeInitialized();
                }
            }
        });
    }

    public boolean isListening() {
        return listeningThread != null;
    }

    public void startListening() {
        if (listeningThread != null || matchListener == null || !matchListener.fluzoShouldAskForMicrophoneAccess()) {
            return;
        }
        listeningThread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        }, "fluzo");
        listeningThread.start();
    }

    public void stopListening() {
        listeningThread = null;
    }

    private void listen() {
        final MatchListener listener = matchListener;
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, SAMPLE_RATE / 5);
        record.startRecording();
        post(new Runnable() {
            @Override
            public void run() {
                listener.fluzoWillStartListening();
            }
        });
        Map<Long, Long> firstHeard = new HashMap<>();
        byte[] buffer = new byte[SAMPLE_RATE / 5];
        StringBuilder path = null;
        int marked = 0;
        long bytesRead = 0;
        long started = System.currentTimeMillis();
        try {
            while (listeningThread == Thread.currentThread()) {
                int read = record.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    break;
                }
                for (int i = 0; i < read; i++) {
                    byte b = buffer[i];
                    if (path != null && b == '\n') {
                        long at = (bytesRead + i) / 2;
                        if (heard(path.toString(), at, firstHeard, listener) && !autoRetry) {
                            listeningThread = null;
                        }
                        path = null;
                    } else if (path != null) {
                        path = b >= ' ' && b < 127 && path.length() < 64 ? path.append((char) b) : null;
                    }
                    marked = b == MARK[marked] ? marked + 1 : (b == MARK[0] ? 1 : 0);
                    if (marked == MARK.length) {
                        path = new StringBuilder();
                        marked = 0;
                    }
                }
                bytesRead += read;
                // a microphone gives its samples in real time: wait for them when the recorder did not
                long due = started + bytesRead * 1000L / (2 * SAMPLE_RATE) - System.currentTimeMillis();
                if (due > 0) {
                    Thread.sleep(due);
                }
            }
        } catch (InterruptedException ignored) {
        }
        record.stop();
        record.release();
        if (listeningThread == Thread.currentThread()) {
            listeningThread = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.fluzoDidStopListening();
            }
        });
    }

    /**
     * Reports a match for the mark's content; false when the mark names no content.
     */
    private boolean heard(String cpmPath, long sample, Map<Long, Long> firstHeard, final MatchListener listener) {
        final long contentId;
        try {
            contentId = Long.parseLong(cpmPath.substring(cpmPath.lastIndexOf('.') + 1), 16);
        } catch (NumberFormatException e) {
            return false;
        }
        if (!firstHeard.containsKey(contentId)) {
            firstHeard.put(contentId, sample);
        }
        final long position = (sample - firstHeard.get(contentId)) / SAMPLE_RATE;
        final JSONObject match = new JSONObject();
        final JSONArray past = new JSONArray();
        try {
            match.put("app", app).put("contentId", contentId).put("cpmPath", cpmPath).put("position", position);
            past.put(new JSONObject().put("fluzoEventInfo", new JSONObject().put("app", app).put("contentId", contentId)));
        } catch (JSONException e) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (debug) {
                    listener.fluzoShouldShowLog("match", match.toString());
                }
                listener.fluzoDidFindMatch(match, position, String.valueOf(position), past, new JSONArray());
            }
        });
        return true;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
