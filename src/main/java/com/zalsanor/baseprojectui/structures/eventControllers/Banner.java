package com.zalsanor.baseprojectui.structures.eventControllers;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Banner {
    /**
     * If the JSON key is missing, showbanner stays at 0.
     */
    @SerializedName("showbanner")
    public int showbanner;
    @SerializedName("android")
    public String android;
    @SerializedName("ios")
    public String ios;

}
