/*
 * Gson and Parceler model holding six Logo fields, each mapped from the JSON key of the same name.
 * Adunit$$Parcelable writes and reads them in the order phonebannermulti, splashlogo, topbanner,
 * phonebanner, doblelogo, doblebanner.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Adunit {

    @SerializedName("phonebannermulti")
    public com.raldatia.doubleaccion.data.structures.mps.Logo phonebannermulti;

    @SerializedName("splashlogo")
    public com.raldatia.doubleaccion.data.structures.mps.Logo splashlogo;

    @SerializedName("topbanner")
    public com.raldatia.doubleaccion.data.structures.mps.Logo topbanner;

    @SerializedName("phonebanner")
    public com.raldatia.doubleaccion.data.structures.mps.Logo phonebanner;

    @SerializedName("doblelogo")
    public com.raldatia.doubleaccion.data.structures.mps.Logo doblelogo;

    @SerializedName("doblebanner")
    public com.raldatia.doubleaccion.data.structures.mps.Logo doblebanner;

}
