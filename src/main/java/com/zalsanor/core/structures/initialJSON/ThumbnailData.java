/*
 * Gson template pairing a thumbnail's string Id with its TWFile, parsed from the ThumbnailFile
 * key.
 */
package com.zalsanor.core.structures.initialJSON;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.TWFile;

/**
 * JSON template for a thumbnail.
 */
public class ThumbnailData {

    @SerializedName("Id")
    public String id;

    @SerializedName("ThumbnailFile")
    public TWFile thumbnailFile;
}
