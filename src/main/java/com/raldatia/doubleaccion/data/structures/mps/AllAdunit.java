/*
 * Gson and Parceler model of eight ad unit strings whose JSON keys differ from the field names,
 * using spaced, capitalised keys such as "Doble Banner". The exception is phoneBanner, which reads
 * the lowercase key "phone banner".
 */
package com.raldatia.doubleaccion.data.structures.mps;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class AllAdunit {

    @SerializedName("Doble Banner")
    public String dobleBanner;

    @SerializedName("Doble Logo")
    public String dobleLogo;

    @SerializedName("Splash Logo")
    public String splashLogo;

    @SerializedName("Box Ad")
    public String boxAd;

    @SerializedName("Top Banner")
    public String topBanner;

    @SerializedName("Phone Banner Multi")
    public String phoneBannerMulti;

    @SerializedName("phone banner")
    public String phoneBanner;

    @SerializedName("Flex Ad Second")
    public String flexAdSecond;

}
