/*
 * Shake event settings, holding a Gson-mapped list of ShakeAction on top of EventBaseConfig, made
 * parcelable through @Parcel.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ShakeConfig extends EventBaseConfig {

    @SerializedName("actions")
    public List<ShakeAction> actions;
}
