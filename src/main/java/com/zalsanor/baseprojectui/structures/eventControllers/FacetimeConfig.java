package com.zalsanor.baseprojectui.structures.eventControllers;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import org.parceler.Parcel;

/**
 * Parcelled field by field through FacetimeConfig$$Parcelable. Any field added here must also be
 * written and read there, at the same position on both sides.
 */
@Parcel
public class FacetimeConfig extends EventBaseConfig {
    /** Name of the person to call **/
    @SerializedName( "name")
    public String name;
    /** Pregunta que se espera responda el usuario **/
    @SerializedName( "ask")
    public String ask;
    /** PANTALLA INTERACCION DE FACETIME
     El estatus determina si en esta vista el usuario podra o no interactuar **/
    @SerializedName( "userinteractionenabled")
    public boolean userInteractionEnabled;
    /** PANTALLA SI ESTA LLAMANDO **/
    @SerializedName( "isCallingEvent")
    public boolean userIsCalling;
    /** PANTALLA VIDEOLLAMADA INCOMING **/
    @Nullable
    @SerializedName( "videoFile")
    String videoFile;
    /** Primera opcion **/
    @SerializedName( "option1answer")
    public String option1Answer;
    /** Segunda opcion **/
    @SerializedName( "option2answer")
    public String option2Answer;
    /** PANTALLA VIDEOLLAMADA ( LINK ) **/
    @SerializedName( "conectingphase")
    public boolean connectingPhase;
    /** Hashtag **/
    @SerializedName( "hashtag")
    public String hashtag;

    /**
     * Resolves the path of the video file for the given event
     */
    public String getVideoPath(Event associatedEvent, Config config) {
        // videoFile is marked nullable and goes to resolveContentPath unchanged, so a null path is
        // handled however that method handles it.
        return this.resolveContentPath(this.videoFile, associatedEvent, config);
    }
}
