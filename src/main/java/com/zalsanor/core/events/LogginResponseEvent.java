/*
 * Wraps a BackOfficeMessage in an event object; the constructor's message argument fills
 * backOfficeMessage.
 */
package com.zalsanor.core.events;

import com.zalsanor.core.structures.BackOfficeMessage;

public class LogginResponseEvent {

    public BackOfficeMessage backOfficeMessage;

    public LogginResponseEvent(BackOfficeMessage message){
        this.backOfficeMessage = message;
    }
}
