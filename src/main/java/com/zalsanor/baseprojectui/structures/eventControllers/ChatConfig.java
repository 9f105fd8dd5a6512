/*
 * Holds chat settings read from JSON through the SerializedName keys, several of which differ from
 * the field names, and parcelled by ChatConfig$$Parcelable, which reads and writes every field
 * directly. The image fields are package-private and nullable; callers reach them through the path
 * getters, which pass them with an Event and Config to the inherited resolveContentPath to prefix
 * the event's content folder.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ChatConfig extends EventBaseConfig {

    @SerializedName("defaultfontsize")
    public int defaultfontsize;

    @SerializedName("usebubbles")
    public boolean usebubbles;

    @SerializedName("textinset")
    public String textinset;

    @SerializedName("interfaceinset")
    public String interfaceInset;

    @SerializedName("initialMessages")
    public List<ChatMessage> initialMessages;

    @SerializedName("meRGBcolor")
    public String meRGBcolor;

    @SerializedName("otherRGBColor")
    public String otherRGBColor;

    /**
     * Filled from the JSON key microeventos; each element is parcelled with Event$$Parcelable.
     */
    @SerializedName("microeventos")
    public List<Event> microevents;

    @SerializedName("textfielduserinteraction")
    public boolean textfielduserinteraction;

    @SerializedName("enviar")
    @Nullable
    String sendImage;

    @SerializedName("bocapropioandroid")
    @Nullable
    String bocaMioImage;

    @SerializedName("bocaotroandroid")
    @Nullable
    String bocaOtroImage;

    @SerializedName("cabezera")
    @Nullable
    String headerImage;

    @SerializedName("pie")
    @Nullable
    String footerImage;

    @SerializedName("textfieldrect")
    public String textfieldrect;

    @SerializedName("buttonrect")
    public String buttonrect;

    /**
     * Like the other path getters, returns null when the stored name is null or empty; otherwise
     * returns the event's content folder followed by the file name.
     */
    @Nullable
    public String getBocaMioPath(Event event, Config config) {
        return resolveContentPath(bocaMioImage, event, config);
    }

    @Nullable
    public String getBocaOtroPath(Event event, Config config) {
        return resolveContentPath(bocaOtroImage, event, config);
    }

    @Nullable
    public String getSendImagePath(Event event, Config config) {
        return resolveContentPath(sendImage, event, config);
    }

    @Nullable
    public String getHeaderImagePath(Event event, Config config) {
        return resolveContentPath(headerImage, event, config);
    }

    @Nullable
    public String getFooterImagePath(Event event, Config config) {
        return resolveContentPath(footerImage, event, config);
    }
}
