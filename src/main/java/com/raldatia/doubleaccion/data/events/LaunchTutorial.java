/*
 * Event holder for a tutorial launch, carrying the single isMenuLateral flag that the constructor
 * sets.
 */
package com.raldatia.doubleaccion.data.events;

public class LaunchTutorial {

    public boolean isMenuLateral;

    public LaunchTutorial(boolean isMenuLateral) {
        this.isMenuLateral = isMenuLateral;
    }
}
