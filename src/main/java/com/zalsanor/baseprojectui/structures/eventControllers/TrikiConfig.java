/*
 * Game settings mapped from JSON by their Gson names: the list of TrikiItem, win and lose point
 * values, and openModuleID, added to EventBaseConfig and made parcelable through @Parcel.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class TrikiConfig extends  EventBaseConfig {

    @SerializedName("trikiItems")
    public List<TrikiItem> trikiItems;

    @SerializedName("winPoints")
    public int winPoints;

    @SerializedName("losePoints")
    public int losePoints;

    @SerializedName("openModuleID")
    public int openModuleID;

}
