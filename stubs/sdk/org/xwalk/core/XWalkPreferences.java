package org.xwalk.core;

/**
 * Stand-in for Crosswalk's web view preferences; the Crosswalk runtime can't be had (the app's web
 * views are Android's), so the values set are kept nowhere.
 */
public final class XWalkPreferences {

    private XWalkPreferences() {
    }

    public static void setValue(String key, boolean enabled) {
    }
}
