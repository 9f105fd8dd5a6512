/*
 * Groups an Event, an optional Bitmap and a showIntent flag, each copied from the constructor into
 * a public field.
 */
package com.zalsanor.baseprojectui.events;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.zalsanor.core.models.Event;

/**
 * ShareEvent
 */
public class ShareEvent {

    public Event event;

    /**
     * Null when no image goes with the event.
     */
    @Nullable
    public Bitmap bitmapShare;

    public boolean showIntent;

    public ShareEvent(Event event, @Nullable Bitmap bitmapShare, boolean showIntent) {
        this.event = event;
        this.bitmapShare = bitmapShare;
        this.showIntent = showIntent;
    }
}
