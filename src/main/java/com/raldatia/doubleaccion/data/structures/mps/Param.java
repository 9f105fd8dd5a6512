/*
 * Gson fills adunit from the JSON "adunit" field, and @Parcel lets Param$$Parcelable pass the
 * object through a Parcel.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The "params" of an ads info answer: the ad units of the requested page.
 */
@Parcel
public class Param {

    @SerializedName("adunit")
    public com.raldatia.doubleaccion.data.structures.mps.Adunit adunit;

}
