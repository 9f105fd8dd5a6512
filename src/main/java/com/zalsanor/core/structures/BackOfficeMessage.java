package com.zalsanor.core.structures;

import com.google.gson.annotations.SerializedName;

/**
 * Representation of a JSON message from BackOffice
 */
public class BackOfficeMessage {

    @SerializedName("success") public boolean success;
    /**
     * The JSON key "message" carries an object, mapped to ContentData, not plain text.
     */
    @SerializedName("message") public ContentData content;
}
