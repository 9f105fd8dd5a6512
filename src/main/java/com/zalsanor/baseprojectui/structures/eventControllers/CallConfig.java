/*
 * Call event settings mapped from JSON by Gson and made parcelable by Parceler. They hold the
 * openEventAtReject settings, a default action, string-keyed actions, a main action string, and
 * interaction and connecting flags. getSoundPath passes the optional soundFile to the inherited
 * resolveContentPath with the event and config.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import java.util.Map;

import org.parceler.Parcel;

@Parcel
public class CallConfig extends EventBaseConfig {
    @SerializedName("openEventAtReject")
    public CallEventAtReject openEventAtReject;
    @SerializedName("default")
    public DefaultAction defaultAction;
    @SerializedName("name")
    public String name;
    @SerializedName("userinteractionenabled")
    public boolean userInteractionEnabled;
    @SerializedName("soundFile")
    @Nullable
    String soundFile;
    @SerializedName("conectingphase")
    public boolean connectingPhase;
    @SerializedName("actions")
    public Map<String, CallAction> actions;
    @SerializedName("main")
    public String mainAction;

    public String getSoundPath(Event event, Config config) {
        return resolveContentPath(soundFile, event, config);
    }
}
