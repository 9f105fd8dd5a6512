/*
 * Pairs an Event with a TWFile for a carousel entry; the no-argument constructor leaves both null.
 */
package com.zalsanor.core.structures;

import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;

import org.parceler.Parcel;

/**
 * Object representing a Carousel item.
 */
@Parcel
public class CarruselItem {

    public Event event;
    public TWFile file;

    public CarruselItem() {
    }

    public CarruselItem(Event e, TWFile f) {
        event = e;
        file = f;
    }
}
