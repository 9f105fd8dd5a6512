/*
 * Holds one shake action with start and end ints and an action string from JSON; launched has no
 * @SerializedName, so Gson uses the field name as its JSON key.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Created to handle shake process
 */
@Parcel
public class ShakeAction {
    @SerializedName( "start")
    public int start;
    @SerializedName( "action")
    public String action;
    @SerializedName( "end")
    public int end;
    public boolean launched;
}
