/*
 * Carries a time value that the constructor receives as seconds since 1970.
 */
package com.zalsanor.core.events;

public class TimeSynchronized {

    public double time;

    public TimeSynchronized(double secondsFrom1970) {
        this.time = secondsFrom1970;
    }
}
