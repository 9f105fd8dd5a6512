/*
 * Callback contract for an object that can start the tutorial on request.
 */
package com.raldatia.doubleaccion.data.models;

public interface TutorialListener {
    void launchTutorial();
}
