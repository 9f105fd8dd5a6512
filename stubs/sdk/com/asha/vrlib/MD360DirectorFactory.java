package com.asha.vrlib;

/**
 * Stand-in for the 360 VR library's director factory (see MDVRLibrary).
 */
public abstract class MD360DirectorFactory {
    public abstract MD360Director createDirector(int index);
}
