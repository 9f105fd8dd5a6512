/*
 * Carries a load time that the constructor receives in seconds.
 */
package com.zalsanor.core.events;

public class WillBeginPreparingApp {

    public int loadTime;

    public WillBeginPreparingApp(int loadTimeInSeconds) {
        this.loadTime = loadTimeInSeconds;
    }
}
