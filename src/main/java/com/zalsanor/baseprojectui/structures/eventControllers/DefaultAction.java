/*
 * Pairs an action id with an int time, read from JSON keys action and time.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class DefaultAction {
    @SerializedName("action")
    public String defaultActionId;

    @SerializedName("time")
    public int defaultTime;
}
