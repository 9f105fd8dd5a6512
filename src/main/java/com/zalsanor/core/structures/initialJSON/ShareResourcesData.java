package com.zalsanor.core.structures.initialJSON;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON template for the data that represents the files shared in the payload.
 */
public class ShareResourcesData {

    /**
     * Filled from the JSON key "nombre".
     */
    @SerializedName("nombre")
    public String name;

    /**
     * Holds file ids as strings, not TWFile objects.
     */
    @SerializedName("files")
    public List<String> fileIds;
}
