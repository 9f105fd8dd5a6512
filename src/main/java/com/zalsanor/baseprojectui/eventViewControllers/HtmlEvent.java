/*
 * Runs an event's HTML content in a WebView with JavaScript and DOM storage on, and gives the page
 * a JavascriptController as its bridge. onCreate reads the extras and, for a background, makes the
 * WebView transparent and leaves the rest to HtmlEventBackgroundListener once layout is done. It
 * then loads the local index.html of a zip or the remote URL. While the screen is resumed with
 * blow on, watermark listening is paused and a background thread reads the microphone, injecting
 * BLOW_FUNCTION on each blow. onPause clears the volatile flag that ends that thread.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.utils.ApplicationUtils;

/**
 * An HTML event: the index.html of the event's zip, or its URL. The page may call
 * Android.performAction("close" | "share"). With the "blow" extra, blowing into the microphone
 * calls the page's soplido(); with "background", that image file (a screenshot) is drawn behind
 * the page and then deleted.
 */
public class HtmlEvent extends ShareableEvent {

    /**
     * 16 kHz mono 16-bit PCM is what AudioRecord is asked for below.
     */
    private static final int SAMPLE_RATE = 16000;
    /** A blow is a microphone peak above BLOW_LEVEL; blows closer than BLOW_GAP_MS count once. */
    private static final int BLOW_LEVEL = 20000;
    private static final long BLOW_GAP_MS = 1000;
    private static final String BLOW_FUNCTION = "soplido()";

    protected WebView webView;
    String backgroundImagePath;
    private boolean blow;
    /**
     * volatile because the UI thread clears it while the recording thread loops on it; without it
     * the loop might never see the change and would keep the microphone.
     */
    private volatile boolean listeningBlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_html);

        webView = (WebView) findViewById(R.id.html_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JavascriptController(), "Android");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            blow = extras.getBoolean("blow", false);
            backgroundImagePath = extras.getString("background");
        }
        if (backgroundImagePath != null) {
            RelativeLayout renderView = (RelativeLayout) findViewById(R.id.renderView);
            // Transparent so the image drawn behind shows through the page.
            webView.setBackgroundColor(Color.TRANSPARENT);
            renderView.getViewTreeObserver().addOnGlobalLayoutListener(new HtmlEventBackgroundListener(this, renderView));
        }

        TWFile file = invokeEvent.eventContentFile;
        // A null content file leaves the WebView blank. A zip is expected to be already unpacked
        // in the event's content folder, because this screen never downloads it.
        if (file != null) {
            webView.loadUrl(ApplicationUtils.isZip(file.url)
                    ? "file://" + file.getFolderContentForFile(config) + "index.html" : file.url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (blow) {
            // the watermark detector would hold the microphone
            eventBus.post(new ToggleAudioListening(false));
            // Started on every resume and stopped through the flag in onPause.
            listenForBlows();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the recording thread stops and releases the microphone
        // once the screen leaves the foreground.
        listeningBlow = false;
        super.onPause();
    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {
    }

    /**
     * Runs the script in the current page through a javascript: URL. Callers must be on the UI
     * thread, which is why the blow thread posts through runOnUiThread.
     */
    public void injectJavascript(String javascript) {
        webView.loadUrl("javascript:" + javascript);
    }

    private void listenForBlows() {
        listeningBlow = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The buffer is the larger of 4096 bytes and the platform minimum;
                // getMinBufferSize returns a negative error code for an unsupported format, which
                // max turns into 4096.
                int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
                AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                // Recording only starts on an initialised recorder; otherwise the thread just
                // releases it and ends.
                if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    // bufferSize counts bytes and each 16-bit sample takes two, so 4096 bytes give
                    // 2048 samples.
                    short[] samples = new short[bufferSize / 2];
                    // Starting one gap in the past lets the first loud read count even when
                    // elapsedRealtime is still below BLOW_GAP_MS.
                    long lastBlow = -BLOW_GAP_MS;
                    recorder.startRecording();
                    while (listeningBlow) {
                        // read can return a negative error code, in which case the loop below does
                        // nothing and the peak stays 0.
                        int read = recorder.read(samples, 0, samples.length);
                        int peak = 0;
                        for (int i = 0; i < read; i++) {
                            // Samples are promoted to int before abs, so -32768 gives 32768
                            // instead of overflowing.
                            peak = Math.max(peak, Math.abs(samples[i]));
                        }
                        long now = SystemClock.elapsedRealtime();
                        // For example, peaks of 25000 at 3000 ms and 3500 ms fire once, at 3000;
                        // another at 4100 ms fires again, since 1100 is more than 1000.
                        if (peak > BLOW_LEVEL && now - lastBlow > BLOW_GAP_MS) {
                            lastBlow = now;
                            // The WebView may only be touched on the UI thread, so the injection
                            // is posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    injectJavascript(BLOW_FUNCTION);
                                }
                            });
                        }
                    }
                    recorder.stop();
                }
                recorder.release();
            }
        }).start();
    }

    /**
     * The page's bridge, as "Android". Its calls arrive on a WebView thread and are carried out on
     * the UI thread.
     */
    public class JavascriptController {
        /**
         * Set on the WebView thread and read later on the UI thread; a second call that arrives
         * before the first runnable runs replaces the first action.
         */
        private String action;

        @JavascriptInterface
        public void performAction(String action) {
            this.action = action;
            runOnUiThread(new HtmlEventActionRunnable(this));
        }

        /**
         * Any action other than "close" or "share" is ignored. "close" goes through onBackPressed,
         * so it takes the same exit path as the back key.
         */
        void performAction() {
            if ("close".equals(action)) {
                onBackPressed();
            } else if ("share".equals(action)) {
                shareEvent();
            }
        }
    }
}
