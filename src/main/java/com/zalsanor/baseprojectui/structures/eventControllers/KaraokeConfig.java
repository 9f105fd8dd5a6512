/*
 * Holds karaoke event settings that Gson reads from JSON, with each @SerializedName giving the
 * JSON key. The settings are carried between components by Parceler. Seven image and button values
 * are package-private and are exposed through getters that pass the raw value, the event and the
 * config to resolveContentPath. The remaining values are read straight from their public fields.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class KaraokeConfig extends EventBaseConfig {
    @SerializedName( "sendImageBtn")
    String sendImageBtn;
    @SerializedName( "promourl")
    public String promourl;
    @SerializedName( "promoImage")
    String promoImage;
    @SerializedName( "songImageTiled")
    String songImageTiled;
    @SerializedName( "recordImagenBtn")
    String recordImagenBtn;
    @SerializedName( "listenBtn")
    String listenBtn;
    @SerializedName( "autoplay")
    public boolean autoplay;
    @SerializedName( "recordingImage")
    String recordingImage;
    @SerializedName( "finalText")
    public String finalText;
    @SerializedName( "sendFile")
    public boolean sendFile;
    @SerializedName( "initialText")
    public String initialText;
    @SerializedName( "delay")
    public int delay;
    @SerializedName( "stopBtn")
    String stopBtn;
    /**
     * The JSON key is karaokeArray. The field is null when that key is absent, and the parcel code
     * keeps null distinct from an empty list.
     */
    @SerializedName( "karaokeArray")
    public List<KaraokeLyrics> karaokeLyrics;
    @SerializedName( "soundFile")
    public String soundFile;
    /**
     * The JSON key RGBTextSongColor differs from the field name, so renaming either one breaks the
     * mapping.
     */
    @SerializedName( "RGBTextSongColor")
    public String textSongColorRGB;
    @SerializedName( "email")
    public String email;

    /**
     * Each get method returns resolveContentPath's result for its own field, so the way paths are
     * resolved is decided in that method, not here.
     */
    public String getPromoImage(Event associatedEvent, Config config) {
        return resolveContentPath(promoImage, associatedEvent, config);
    }

    public String getSongImageTiled(Event associatedEvent, Config config) {
        return resolveContentPath(songImageTiled, associatedEvent, config);
    }

    public String getListenBtn(Event associatedEvent, Config config) {
        return resolveContentPath(listenBtn, associatedEvent, config);
    }

    public String getStopBtn(Event associatedEvent, Config config) {
        return resolveContentPath(stopBtn, associatedEvent, config);
    }
    public String getRecordImagenBtn(Event associatedEvent, Config config) {
        return resolveContentPath(recordImagenBtn, associatedEvent, config);
    }
    public String getRecordingImage(Event associatedEvent, Config config) {
        return resolveContentPath(recordingImage, associatedEvent, config);
    }
    public String getSendImageBtn(Event associatedEvent, Config config) {
        return resolveContentPath(sendImageBtn, associatedEvent, config);
    }
}
