package com.zalsanor.core.structures;

import com.google.gson.annotations.SerializedName;

/**
 * Representation of the JSON message containing a URL to a Facebook profile picture.
 */
public class FBPictureResponse {

    /**
     * The picture URL is nested one level down, under "data".
     */
    @SerializedName("data") public PictureData data;

    /**
     * Object containing the URL to the Facebook profile picuture.
     */
    public class PictureData {

        @SerializedName("url") public String url;
        /**
         * Defaults to false when the key is missing.
         */
        @SerializedName("is_silhouette") public boolean is_silhouette;
    }
}
