package com.asha.vrlib;

/**
 * Stand-in for the 360 VR library's camera director (see MDVRLibrary, which draws no sphere, so
 * nothing of it is kept).
 */
public class MD360Director {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The pitch is ignored here; the library's director sets its camera's pitch from it.
         */
        public Builder setPitch(float pitch) {
            return this;
        }

        public MD360Director build() {
            return new MD360Director();
        }
    }
}
