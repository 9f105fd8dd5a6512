/*
 * Pairs a current and a required version number, both ints copied from the constructor.
 */
package com.zalsanor.core.events;

public class UpdateIsNeeded {

    public int currentVersion;
    public int requiredVersion;

    public UpdateIsNeeded(int current, int required) {
        this.currentVersion = current;
        this.requiredVersion = required;
    }
}
