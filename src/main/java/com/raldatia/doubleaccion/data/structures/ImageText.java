/*
 * Plain holder that pairs a title with an image string; both fields are public and the constructor
 * sets them.
 */
package com.raldatia.doubleaccion.data.structures;

public class ImageText {
    public String title;
    public String image;

    public ImageText(String title, String image) {
        this.title = title;
        this.image = image;

    }
}
