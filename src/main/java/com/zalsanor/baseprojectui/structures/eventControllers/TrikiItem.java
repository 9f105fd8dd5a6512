/*
 * One question item for the game: image, question text, answer strings, okAnswer and the fijada
 * flag, each mapped by its Gson name and made parcelable through @Parcel.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class TrikiItem {

    @SerializedName("trikiImage")
    public String trikiImage;

    @SerializedName("answerText")
    public List<String> answerText;

    @SerializedName("okAnswer")
    public int okAnswer;

    @SerializedName("fijada")
    public boolean fijada;

    @SerializedName("questionText")
    public String questionText;
}
