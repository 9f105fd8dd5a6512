/*
 * Wraps one Event model in an event object through its constructor.
 */
package com.zalsanor.core.events;

import com.zalsanor.core.models.Event;

public class WakeUpEvent {

    public Event event;

    public WakeUpEvent(Event event) {
        this.event = event;
    }
}
