package com.asha.vrlib.model;

/**
 * Stand-in for the 360 VR library's pinch zoom settings (see MDVRLibrary, which does not zoom, so
 * nothing of it is kept).
 */
public class MDPinchConfig {
    public MDPinchConfig setMin(float min) {
        return this;
    }

    public MDPinchConfig setMax(float max) {
        return this;
    }

    public MDPinchConfig setDefaultValue(float defaultValue) {
        return this;
    }
}
