/*
 * Carries one flag; the constructor argument showStopper is stored as showText.
 */
package com.zalsanor.core.events;

public class Stopper {

    public boolean showText;

    public Stopper(boolean showStopper) {
        this.showText = showStopper;
    }
}
