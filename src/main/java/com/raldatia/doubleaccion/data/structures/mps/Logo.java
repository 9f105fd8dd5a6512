/*
 * Holds ad-unit settings that Gson reads from the JSON keys named in each annotation; @Parcel
 * marks the class for Parceler.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Logo {
    @SerializedName("adunit_slotname")
    public String adunitSlotname;
    @SerializedName("adunit_clean")
    public String adunitClean;
    @SerializedName("category_exclusions")
    public List<String> categoryExclusions;
    @SerializedName("targeting")
    public Targeting targeting;
    /**
     * Rows and cells may each be null, and Logo$$Parcelable keeps those nulls.
     */
    @SerializedName("sizes")
    public Integer[][] sizes;
    @SerializedName("adunit_name")
    public String adunitName;
    @SerializedName("targeting_string")
    public String targetingString;
    @SerializedName("ad_unit_gpt_ad_id")
    public String adUnitGptAdId;

}
