/*
 * Carries a resume flag and a reloadInitialJSON flag; the one-argument constructor sets
 * reloadInitialJSON to false, so only the two-argument form can request a reload.
 */
package com.zalsanor.core.events;

public class ToggleAudioListening {

    public boolean resume;
    public boolean reloadInitialJSON;

    public ToggleAudioListening(boolean resume, boolean reloadInitialJSON) {
        this.resume = resume;
        this.reloadInitialJSON = reloadInitialJSON;
    }

    public ToggleAudioListening(boolean resume) {
        this.resume = resume;
        this.reloadInitialJSON = false;
    }
}
