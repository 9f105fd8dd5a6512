/*
 * Holds a delay and the JSON id key, stored as idEventAtReject, and is parcelable through
 * Parceler.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class CallEventAtReject {
    @SerializedName("delay")
    public int delay;
    @SerializedName("id")
    public int idEventAtReject;
}
