/*
 * Plain data holder filled by Gson from capitalized JSON keys and carried through parcels by
 * ModuleCollectionConfig$$Parcelable, which copies its six fields in declaration order.
 */
package com.zalsanor.baseprojectui.structures.modules;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.TWFile;

import org.parceler.Parcel;

@Parcel
public class ModuleCollectionConfig {
    @SerializedName("TitleImage")
    public TWFile titleImage;

    @SerializedName("Orientation")
    public int orientation;

    @SerializedName("Cards")
    public int cards;

    @SerializedName("Size")
    public int size;

    @SerializedName("Background")
    public TWFile background;

    @SerializedName("DefaultImage")
    public TWFile defaultImage;
}
