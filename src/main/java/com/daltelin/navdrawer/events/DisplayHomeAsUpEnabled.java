/*
 * Carries an up-button flag, fixed at construction, plus a title and image flag that any holder
 * may change later.
 */
package com.daltelin.navdrawer.events;

public class DisplayHomeAsUpEnabled {

    public final boolean upButtonEnabled;
    public  String title;
    public  boolean showImage;

    public DisplayHomeAsUpEnabled(boolean upButtonEnabled, String title, boolean showImage) {
        this.upButtonEnabled = upButtonEnabled;
        this.title = title;
        this.showImage = showImage;
    }
}
