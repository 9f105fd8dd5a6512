/*
 * Holds one public flag, set at construction, which subscribers read to learn whether the detector
 * is reading a watermark.
 */
package com.aquamobile.sdkinteractivity.events;

/**
 * Posted (sticky) when the audio detector starts or finishes reading a watermark.
 */
public class AudioWatermark {

    public boolean watermarkDetected;

    public AudioWatermark(boolean watermarkDetected) {
        this.watermarkDetected = watermarkDetected;
    }
}
