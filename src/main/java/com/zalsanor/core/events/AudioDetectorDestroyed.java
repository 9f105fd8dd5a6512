/*
 * Event object carrying the AudioDetector instance that was destroyed, held in one public field.
 */
package com.zalsanor.core.events;

import com.zalsanor.core.audio.detectors.AudioDetector;

public class AudioDetectorDestroyed {

    public AudioDetector audioDetector;

    public AudioDetectorDestroyed(AudioDetector audioDetector) {
        this.audioDetector = audioDetector;
    }
}
