/*
 * Gson and Parceler model pairing a list of Adunit entries with a Param, filled from the JSON keys
 * adunits and params.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Dart {

    @SerializedName("adunits")
    public List<com.raldatia.doubleaccion.data.structures.mps.Adunit> adunits;

    @SerializedName("params")
    public com.raldatia.doubleaccion.data.structures.mps.Param params;


}
