/*
 * Carries one boolean, newState, copied from the constructor argument.
 */
package com.zalsanor.core.events;

public class SocketConfidence {

    public boolean newState;

    public SocketConfidence(boolean newState) {
        this.newState = newState;
    }
}
