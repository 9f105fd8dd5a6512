/*
 * Wraps one Event reference in a public field set by the constructor.
 */
package com.zalsanor.baseprojectui.events;

import com.zalsanor.core.models.Event;

/**
 * MicroEventNotification
 */
public class MicroEventNotification {

    public Event event;

    public MicroEventNotification(Event event) {
        this.event = event;
    }
}
