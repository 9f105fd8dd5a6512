/*
 * Holds one lyric line: its text plus start and end ints, filled from the JSON keys start, end and
 * text.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Created to handle karaoke lyrics process
 */
@Parcel
public class KaraokeLyrics {
    @SerializedName( "start")
    public int start;
    @SerializedName( "end")
    public int end;
    @SerializedName( "text")
    public String text;
}
