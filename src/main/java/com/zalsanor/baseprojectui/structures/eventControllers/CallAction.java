/*
 * One call action mapped from JSON: an intents string map, tags, and the audioquery key stored as
 * audioFileName.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.parceler.Parcel;

@Parcel
public class CallAction {
    @SerializedName("intents")
    public Map<String, String> intents;
    @SerializedName("tags")
    public String tags;
    @SerializedName("audioquery")
    public String audioFileName;
}
