/*
 * Marker event for an audio detector error; it carries no data.
 */
package com.zalsanor.core.events;

public class AudioDetectorError {

    public AudioDetectorError() {

    }
}
