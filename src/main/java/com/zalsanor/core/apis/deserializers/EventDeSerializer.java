/*
 * Converts Event objects to and from JSON. Deserialization maps fields by reflection with a shared
 * Gson that knows the Parent, TWObject and TWFile adapters. It then rereads about a dozen keys by
 * hand, some of them under a capitalised and a lowercase or alternate name. Serialization uses the
 * same Gson and then writes EventType as its integer code. Null input gives null when reading and
 * JsonNull when writing.
 */
package com.zalsanor.core.apis.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWObject;
import com.zalsanor.core.structures.initialJSON.Parent;
import com.zalsanor.core.utils.Utils;

import java.lang.reflect.Type;

public class EventDeSerializer implements JsonDeserializer<Event>, JsonSerializer<Event> {

    /**
     * ClassTag tag
     */
    @SuppressWarnings("unused")
    private static final String TAG = EventDeSerializer.class.getSimpleName();

    /**
     * Built once per instance and shared by both directions. Event is not registered on it, so its
     * calls use reflection and never recurse into this adapter.
     */
    private Gson gson = (new GsonBuilder())
            .registerTypeAdapter(Parent.class, new ParentDeserializer())
            .registerTypeAdapter(TWObject.class, new ObjectDeserializer())
            .registerTypeAdapter(TWFile.class, new FileDeSerializer())
            .create();

    /**
     * Default constructor
     */
    public EventDeSerializer() {

    }

    @Override
    public Event deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        Event event = null;

        if (json != null) {
            if (!json.isJsonNull()) {

                event = gson.fromJson(json, Event.class);

                JsonObject activeObject = json.getAsJsonObject();

                if (!activeObject.isJsonNull()) {

                    event.campaignRef = Utils.getAsInt(activeObject, "CampaignRef");

                    // Capitalised Start wins, and lowercase start is read only when Start is
                    // absent. End and end follow the same rule.
                    if (activeObject.has("Start")) {
                        event.startAt = Utils.getAsInt(activeObject, "Start");
                    } else {
                        event.startAt = Utils.getAsInt(activeObject, "start");
                    }

                    if (activeObject.has("End")) {
                        event.endAt = Utils.getAsInt(activeObject, "End");
                    } else {
                        event.endAt = Utils.getAsInt(activeObject, "end");
                    }

                    event.canShare = Utils.getAsBoolean(activeObject, "AllowsSharing");

                    if(activeObject.has("EventType")){
                        try{
                            // EventType is read as a string and then parsed, so "2" and 2 both
                            // reach EventType.fromInt(2). A parse failure or any exception from
                            // fromInt is swallowed and the reflected type is kept.
                            event.setEventType(EventType.fromInt(Integer.parseInt(activeObject.get("EventType").getAsString())));
                        } catch(Exception e){
                        }
                    }

                    event.likeButton = Utils.getAsBoolean(activeObject, "LikeButton");
                    event.eventThumbnailId = Utils.getAsInt(activeObject, "Thumbnail");
                    event.shakeReaktor = Utils.getAsBoolean(activeObject, "ShakeReactor");

                    event.eventParentID = Utils.getAsInt(activeObject, "EventParent");

                    event.eventContentId = Utils.getAsInt(activeObject, "FileTag");

                    // Whenever the TextTag key is present, action is ignored for the extra info.
                    if (activeObject.has("TextTag")) {
                        event.setExtraInfo(Utils.getAsString(activeObject, "TextTag"));
                    } else {
                        event.setExtraInfo(Utils.getAsString(activeObject, "action"));
                    }

                }

            }
        }

        return event;
    }

    @Override
    public JsonElement serialize(Event src, Type typeOfSrc, JsonSerializationContext context) {

        if(src == null){

            return JsonNull.INSTANCE;

        } else {

            JsonObject parsed = gson.toJsonTree(src).getAsJsonObject();

            // Replaces whatever reflection wrote under EventType with the integer from toInt, the
            // same form deserialize parses back.
            parsed.addProperty("EventType", src.getEventType().toInt());

            return parsed;
        }

    }


}
