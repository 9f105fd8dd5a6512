package com.zalsanor.core.structures;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * Container of the carousel information to be parsed by Parceler.
 */
@Parcel
public class CarruselInfo {

    public boolean click = false;
    /**
     * Starts empty rather than null, but reading from a Parcel sets it to null when -1 was written
     * for it.
     */
    public List<CarruselItem> carruselItems = new ArrayList<>();
}
