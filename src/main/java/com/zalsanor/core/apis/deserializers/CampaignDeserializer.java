/*
 * Turns a JSON object into a Campaign in two passes. First a fresh Gson with adapters for Parent,
 * TWObject, Event and TWFile maps fields by reflection. Then the state, content id and base file
 * id are read by hand from the same object and overwrite what reflection set. Null or JSON null
 * input yields null.
 */
package com.zalsanor.core.apis.deserializers;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zalsanor.core.enums.CampaignState;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWObject;
import com.zalsanor.core.structures.initialJSON.Parent;
import com.zalsanor.core.utils.Utils;

import java.lang.reflect.Type;

public class CampaignDeserializer implements JsonDeserializer<Campaign> {

    /**
     * ClassTag tag
     */
    @SuppressWarnings("unused")
    private static final String TAG = CampaignDeserializer.class.getSimpleName();

    /**
     * Default constructor
     */
    public CampaignDeserializer() {

    }

    @Override
    public Campaign deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        Campaign campaing = null;

        if (json != null) {
            if (!json.isJsonNull()) {

                // Campaign itself is not registered on this builder, so this call maps by
                // reflection instead of re-entering this method. The builder is rebuilt on every
                // call.
                campaing = (new GsonBuilder())
                        .registerTypeAdapter(Parent.class, new ParentDeserializer())
                        .registerTypeAdapter(TWObject.class, new ObjectDeserializer())
                        .registerTypeAdapter(Event.class, new EventDeSerializer())
                        .registerTypeAdapter(TWFile.class, new FileDeSerializer()).create().fromJson(json, Campaign.class);

                // Gson throws IllegalStateException here if the element is not a JSON object, for
                // example an array.
                JsonObject activeObject = json.getAsJsonObject();

                if (!activeObject.isJsonNull()) {

                    if (activeObject.has("Active")) {
                        try {
                            // Active is an ordinal, so "Active": "1" or 1 picks
                            // CampaignState.values()[1]. A non-numeric value or an index past the
                            // last constant throws, the exception is swallowed, and the reflected
                            // state is kept.
                            campaing.state = CampaignState.values()[Integer.parseInt(activeObject.get("Active").getAsString())];
                        } catch (Exception e) {

                        }
                    }

                    campaing.contentID = Utils.getAsLong(activeObject, "ContentId");
                    campaing.baseFileId = Utils.getAsInt(activeObject, "BaseFile");

                }

            }
        }

        return campaing;
    }

}
