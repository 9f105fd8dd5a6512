/*
 * Holds one image URL string, assigned by the constructor.
 */
package com.zalsanor.baseprojectui.events;

/**
 * ImageUser.java
 */
public class ImageUser {

    public String userImage;

    public ImageUser(String url) {
        userImage = url;
    }
}
