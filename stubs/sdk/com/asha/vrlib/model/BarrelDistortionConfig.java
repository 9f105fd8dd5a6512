package com.asha.vrlib.model;

/**
 * Stand-in for the 360 VR library's lens distortion settings (see MDVRLibrary, which draws flat,
 * so nothing of it is kept).
 */
public class BarrelDistortionConfig {
    public BarrelDistortionConfig setDefaultEnabled(boolean defaultEnabled) {
        return this;
    }

    public BarrelDistortionConfig setScale(float scale) {
        return this;
    }
}
