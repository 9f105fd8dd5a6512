/*
 * Carries one Event model, stored in a public field by the constructor.
 */
package com.zalsanor.core.events;

import com.zalsanor.core.models.Event;

public class LaunchMicroEvent {

    public Event event;

    public LaunchMicroEvent(Event event){
        this.event = event;
    }
}
