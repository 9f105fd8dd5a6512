/*
 * Pairs an enabled flag with an AudioDetectorType; the constructor copies micState into enabled
 * and withType into type.
 */
package com.zalsanor.core.events;

import com.zalsanor.core.enums.AudioDetectorType;

public class MicrophoneState {

    public boolean enabled;
    public AudioDetectorType type;

    public MicrophoneState(boolean micState, AudioDetectorType withType) {
        this.enabled = micState;
        this.type = withType;
    }
}
