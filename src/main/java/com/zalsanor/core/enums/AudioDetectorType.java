/*
 * Kinds of audio detector; FluzoDetector.getType reports FLUZO.
 */
package com.zalsanor.core.enums;

public enum AudioDetectorType {
    AQUA,
    FLUZO,
    UNKNOWN
}
