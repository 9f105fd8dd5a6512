/*
 * Audio event settings mapped from JSON by Gson and made parcelable by Parceler. getSoundPath
 * passes the optional soundFile to the inherited resolveContentPath with the event and config.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import org.parceler.Parcel;

@Parcel
public class AudioConfig extends EventBaseConfig {
    @SerializedName("soundFile")
    @Nullable
    String soundFile;

    public String getSoundPath(Event event, Config config) {
        return resolveContentPath(soundFile, event, config);
    }
}
