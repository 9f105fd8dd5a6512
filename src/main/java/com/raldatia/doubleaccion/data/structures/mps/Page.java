/*
 * Flat record of page fields that Gson fills from the snake_case JSON keys named in each
 * annotation; @Parcel marks it for Parceler, and Page$$Parcelable carries the fields in a fixed
 * order.
 */
package com.raldatia.doubleaccion.data.structures.mps;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Page {

    @SerializedName("omniture")
    public int omniture;
    @SerializedName("path")
    public String path;
    @SerializedName("site")
    public String site;
    @SerializedName("generated")
    public String generated;
    @SerializedName("content_id")
    public String contentId;
    @SerializedName("freewheel")
    public String freewheel;
    @SerializedName("multislot")
    public int multislot;
    @SerializedName("db_modified")
    public String dbModified;
    @SerializedName("read_only")
    public int readOnly;
    /**
     * The only long field, carried with writeLong and readLong.
     */
    @SerializedName("id")
    public long id;
    @SerializedName("gpt_adid")
    public String gptAdid;
}
