/*
 * Wraps one Intent in a public field set by the constructor.
 */
package com.zalsanor.baseprojectui.events;

import android.content.Intent;

/**
 * OpenIntent
 */
public class OpenIntent {

    public Intent intent;

    public OpenIntent(Intent intent) {
        this.intent = intent;
    }
}
