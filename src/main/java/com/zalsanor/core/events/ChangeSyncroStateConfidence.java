/*
 * Carries one flag saying whether audio is synchronized, copied from the constructor.
 */
package com.zalsanor.core.events;

public class ChangeSyncroStateConfidence {

    public boolean audioSynchronized;

    public ChangeSyncroStateConfidence(boolean syncStatus) {
        this.audioSynchronized = syncStatus;
    }
}
