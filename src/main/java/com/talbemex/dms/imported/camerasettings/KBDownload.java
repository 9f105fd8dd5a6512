package com.talbemex.dms.imported.camerasettings;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Keeps the camera settings KB in the app's files and polls for a newer one.
 * The vendor's KB server can't be had: the download is a stand-in that always reports
 * success with no update, so the stored KB stays as it is.
 */
public class KBDownload implements Runnable {
    private static final String KB_FILE = "dms_camera_kb.json";
    private static KBDownload instance;

    private final File kbFile;
    private volatile String kb;
    private volatile boolean lastDownloadSuccessful = true;
    private volatile boolean pendingDownload;

    private KBDownload(Context context) {
        kbFile = new File(context.getFilesDir(), KB_FILE);
    }

    public static synchronized KBDownload getInstance(Context context) {
        if (instance == null) instance = new KBDownload(context.getApplicationContext());
        return instance;
    }

    /**
     * Loads the stored KB; null when none was stored.
     */
    public String readKB() {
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
        pendingDownload = true;
        // stand-in for the vendor's download: no newer KB is ever offered
        lastDownloadSuccessful = true;
        pendingDownload = false;
    }

    public boolean isLastDownloadSuccesful() {
        return lastDownloadSuccessful;
    }

    public boolean isPendingDownload() {
        return pendingDownload;
    }
}
