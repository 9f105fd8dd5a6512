/*
 * Loads the camera settings KB, picks this device's rule at load time and later applies that rule
 * to camera parameters. getBestCameraParameters only reads the stored rule, so loadKb must run
 * first, or parameters come back untouched. A rule matches through case-insensitive text filters
 * on model, brand, manufacturer and hardware. It must also pass inclusive dotted version ranges on
 * the OS release and on Version.VERSION.
 */
package com.talbemex.dms.imported.camerasettings;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.talbemex.dms.imported.Version;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chooses camera parameters for this device from the camera settings KB: the first rule whose
 * filters and version ranges match the device gives the actions applied to the parameters.
 */
public class CameraOptimizer {
    private CameraSettings cameraKB;

    /**
     * Loads the given KB Json, or the stored one when json is null. A KB that can't be parsed
     * loads as an empty one.
     */
    public void loadKb(Context context, String json) {
        // A null json means the stored KB is read through KBDownload.
        if (json == null) json = KBDownload.getInstance(context).readKB();
        CameraSettings settings;
        try {
            settings = new KBParser().initWithJson(json);
        } catch (JSONException e) {
            // isCameraKbLoaded then reports true even though the Json was rejected.
            settings = new CameraSettings();
        }
        settings.setDeviceRule(findDeviceRule(settings));
        // Assigned only after the device rule is stored, so a loaded KB always has its rule
        // chosen.
        cameraKB = settings;
    }

    public boolean isCameraKbLoaded() {
        return cameraKB != null;
    }

    public CameraSettings getCameraKB() {
        return cameraKB;
    }

    /**
     * Applies the device rule's actions to the given parameters: "previewSize" picks the largest
     * supported preview size within width x height (with "limited" false, the nearest one when
     * none is within), and any action's "settings" ("key=value;...") are set as they are.
     */
    public Camera.Parameters getBestCameraParameters(Context context, Camera.Parameters parameters) {
        Rules rule = cameraKB == null ? null : cameraKB.getDeviceRule();
        // With no KB, rule, actions or parameters, the input is returned as it came.
        if (rule == null || rule.getActions() == null || parameters == null) return parameters;
        // Actions apply in list order to the same object, so a later preview size or key overrides
        // an earlier one.
        for (Actions action : rule.getActions()) {
            Parameters p = action.getParameters();
            if (p == null) continue;
            // Width and height are parsed as decimal integers, and a missing limited parses as
            // false.
            if ("previewSize".equals(action.getAction()) && p.getWidth() != null && p.getHeight() != null) {
                ResolutionPoints size = choosePreviewSize(parameters.getSupportedPreviewSizes(),
                        new ResolutionPoints(Integer.parseInt(p.getWidth()), Integer.parseInt(p.getHeight())),
                        Boolean.parseBoolean(p.getlimited()));
                // The preview size is left as it was when there are no supported sizes, or when
                // limited is set and nothing fits.
                if (size != null) parameters.setPreviewSize(size.x, size.y);
            }
            if (p.getCameraCorrections() != null) {
                // Example: "a=1; b = 2;c;=x" sets a to 1 and b to 2; "c" has no '=' and "=x" has
                // an empty key, so both are skipped.
                for (String pair : p.getCameraCorrections().split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) parameters.set(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return parameters;
    }

    private static ResolutionPoints choosePreviewSize(List<Camera.Size> supported, ResolutionPoints target, boolean limited) {
        if (supported == null || supported.isEmpty()) return null;
        List<ResolutionPoints> sizes = new ArrayList<ResolutionPoints>();
        for (Camera.Size s : supported) sizes.add(new ResolutionPoints(s.width, s.height));
        // After sorting by ResolutionPoints' compareTo, the loop keeps the last size that does not
        // exceed the target, the largest within it in that order.
        Collections.sort(sizes);
        ResolutionPoints best = null;
        for (ResolutionPoints size : sizes) {
            if (size.compareTo(target) <= 0) best = size;
        }
        // If nothing fits, the result is null when limited and otherwise the smallest size.
        return best != null || limited ? best : sizes.get(0);
    }

    private static Rules findDeviceRule(CameraSettings settings) {
        if (settings.rules == null) return null;
        for (Rules rule : settings.rules) {
            // The first rule in KB order whose four text filters and two version ranges all hold
            // is chosen; later matches are ignored.
            if (matches(rule.getModelName(), Build.MODEL) && matches(rule.getBrand(), Build.BRAND)
                    && matches(rule.getManufacturer(), Build.MANUFACTURER) && matches(rule.getHardware(), Build.HARDWARE)
                    && inRange(Build.VERSION.RELEASE, rule.getMinOSVersion(), rule.getMaxOSVersion())
                    && inRange(Version.VERSION, rule.getMinDMSDKVersion(), rule.getMaxDMSDKVersion())) {
                return rule;
            }
        }
        return null;
    }

    private static boolean matches(MatchBase filter, String value) {
        if (filter == null) return true;
        // A filter with none of its lists set matches every value, null included.
        if (filter.getMatches() == null && filter.getContains() == null && filter.getStartsWith() == null) return true;
        if (value == null) return false;
        // A hit in any of matches, contains or startsWith is enough.
        if (filter.getMatches() != null) {
            for (String s : filter.getMatches()) if (value.equalsIgnoreCase(s)) return true;
        }
        if (filter.getContains() != null) {
            for (String s : filter.getContains()) if (value.toLowerCase().contains(s.toLowerCase())) return true;
        }
        if (filter.getStartsWith() != null) {
            for (String s : filter.getStartsWith()) if (value.toLowerCase().startsWith(s.toLowerCase())) return true;
        }
        return false;
    }

    private static boolean inRange(String version, String min, String max) {
        // Bounds are inclusive and a null bound is open: min "5.0" and max "7.1" accept "5.0",
        // "6.0.1" and "7.1" but not "7.1.1".
        return (min == null || compareVersions(version, min) >= 0) && (max == null || compareVersions(version, max) <= 0);
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Missing parts count as "0", so "8.1" equals "8.1.0".
            String x = i < pa.length ? pa[i] : "0", y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                // Numeric parts compare as numbers, so "10" comes after "9". If a part is not a
                // number or is too big for a long, the two parts compare as strings, so "4W" sorts
                // after "4".
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) return c;
        }
        return 0;
    }
}
