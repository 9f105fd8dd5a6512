/*
 * Holds the dart, components and page that Gson reads from the named JSON keys; @Parcel marks the
 * class for Parceler.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class MPSAdsInfo {

    @SerializedName("dart")
    public Dart dart;
    @SerializedName("components")
    public List<String> components;
    @SerializedName("page")
    public Page page;
}
