/*
 * Wraps one Event model in an event object through its constructor.
 */
package com.zalsanor.core.events;

import com.zalsanor.core.models.Event;

public class TimeStateEvent {

    public Event event;

    public TimeStateEvent(Event event) {
        this.event = event;
    }
}
