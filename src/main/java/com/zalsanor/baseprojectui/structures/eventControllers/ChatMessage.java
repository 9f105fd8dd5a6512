/*
 * Holds one chat message with its author, side, image, bubble and colour settings; getMessage
 * turns a null text into an empty string and getColor passes the colour string to
 * DrawableUtils.rgbToColor.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.utils.DrawableUtils;

import org.parceler.Parcel;

@Parcel
public class ChatMessage {
    public String autor = "";
    public boolean toRight;
    public String image;
    public boolean useBubble = true;
    public boolean useCustomColor;
    public String argument = "";

    @SerializedName("message")
    @Nullable
    public String message;

    @SerializedName("RGBColor")
    public String colorString;

    /**
     * Field initializers run first, so instances made here start with useBubble false and
     * useCustomColor true, the reverse of what the public constructor leaves.
     */
    ChatMessage() {
        useBubble = false;
        useCustomColor = true;
    }

    public ChatMessage(@Nullable String _message) {
        message = _message;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public int getColor() {
        return DrawableUtils.rgbToColor(colorString);
    }
}
