/*
 * Carries an Event that must not be null plus an optional Bundle of extra arguments, both held in
 * public mutable fields.
 */
package com.zalsanor.baseprojectui.events;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalsanor.core.models.Event;

/**
 * DispatchViewControllerForEvent
 */
public class DispatchViewControllerForEvent {

    @NonNull
    public Event event;

    @Nullable
    public Bundle extraArguments;

    public DispatchViewControllerForEvent(@NonNull Event event) {
        // Delegates to the two-argument constructor with null extras.
        this(event, null);
    }

    public DispatchViewControllerForEvent(@NonNull Event event, @Nullable Bundle extraArguments) {
        this.event = event;
        this.extraArguments = extraArguments;
    }
}
