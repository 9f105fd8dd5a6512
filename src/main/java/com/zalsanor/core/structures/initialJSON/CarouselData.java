package com.zalsanor.core.structures.initialJSON;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON template for the data of a carousel.
 */
public class CarouselData {

    @SerializedName("Destacado")
    public String destacado;

    @SerializedName("Thumbnails")
    public List<ThumbnailData> thumbnails;

    /**
     * Click arrives as a string here, whereas CarruselInfo.click is a boolean.
     */
    @SerializedName("Click")
    public String click;
}
