package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Crosswalk's web view preferences; the Crosswalk runtime can't be had (the app's web
 * views are Android's). The values set are kept, and nothing reads them.
 */
public final class XWalkPreferences {
    private static final Map<String, Boolean> values = new HashMap<>();

    private XWalkPreferences() {
    }

    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }
}
