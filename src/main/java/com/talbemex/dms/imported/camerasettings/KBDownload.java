/*
 * Gives one shared reader of the KB file in the app's files directory and caches its text after
 * the first good read. run, isLastDownloadSuccesful and isPendingDownload return fixed answers, so
 * a poller always sees a finished, successful download.
 */
package com.talbemex.dms.imported.camerasettings;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Reads the camera settings KB stored in the app's files and polls for a newer one.
 * The vendor's KB server can't be had: the download is a stand-in that always reports
 * success with no update, so nothing is stored and the readers keep their defaults.
 */
public class KBDownload implements Runnable {
    private static final String KB_FILE = "dms_camera_kb.json";
    private static KBDownload instance;

    private final File kbFile;
    private volatile String kb;

    private KBDownload(Context context) {
        kbFile = new File(context.getFilesDir(), KB_FILE);
    }

    /**
     * Synchronized so callers racing on first use share one instance; the application context is
     * kept, so no Activity is held by the static field.
     */
    public static synchronized KBDownload getInstance(Context context) {
        if (instance == null) instance = new KBDownload(context.getApplicationContext());
        return instance;
    }

    /**
     * Loads the stored KB; null when none was stored.
     */
    public String readKB() {
        // Once a read succeeds, the cached text is returned and the file is not read again; a
        // failed read leaves kb null, so the next call retries.
        if (kb == null && kbFile.exists()) {
            try (InputStream in = new FileInputStream(kbFile)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                kb = out.toString("UTF-8");
            } catch (IOException e) {
                kb = null;
            }
        }
        return kb;
    }

    @Override
    public void run() {
        // stand-in for the vendor's download: no newer KB is ever offered
    }

    public boolean isLastDownloadSuccesful() {
        return true;
    }

    public boolean isPendingDownload() {
        return false;
    }
}
