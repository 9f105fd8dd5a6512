/*
 * Collects Manager options from one or more ReaderOptions, with each parseOptions call laying the
 * keys it finds over the earlier ones. For example, a reader giving DisableCheckIn "0" after one
 * giving "1" turns check-in back on.
 */
package com.talbemex.dms.imported.utils;

import com.talbemex.dms.readers.ReaderOptions;

/**
 * The options that the readers hand on to the Manager: "CameraKbJson" gives a local camera
 * settings KB (no download then), "DisableCheckIn" = "1" turns the one-time check-in off.
 */
public class ManagerOptions {
    public static final String CameraKbJson = "CameraKbJson";
    public static final String DisableCheckIn = "DisableCheckIn";

    private String cameraKbJson;
    private boolean disableCheckIn;

    /**
     * Keys a reader's options don't hold keep the values set before.
     */
    public void parseOptions(ReaderOptions options) {
        String value = options.getValue(CameraKbJson);
        if (value != null) cameraKbJson = value;
        value = options.getValue(DisableCheckIn);
        // Only exactly "1" disables check-in; "true" or "yes" leave it on.
        if (value != null) disableCheckIn = value.equals("1");
    }

    public boolean isCameraKbLocal() {
        return cameraKbJson != null;
    }

    public String getCameraKbJson() {
        return cameraKbJson;
    }

    public boolean isDisableCheckIn() {
        return disableCheckIn;
    }
}
