/*
 * Base adapter for TWObject, registered by the Campaign, Category, Event and File adapters. A
 * plain Gson maps fields by reflection. Then the id and the viewed, saved and shared tag lists are
 * reread from Id, TagV, TagG and TagC. Null or JSON null input returns null.
 */
package com.zalsanor.core.apis.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zalsanor.core.models.TWObject;
import com.zalsanor.core.utils.Utils;

import java.lang.reflect.Type;

public class ObjectDeserializer implements JsonDeserializer<TWObject> {

    @Override
    public TWObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        TWObject object = null;

        if (json != null) {
            if (!json.isJsonNull()) {

                // A bare Gson is used so that mapping TWObject does not call back into this
                // adapter.
                object = new Gson().fromJson(json, TWObject.class);

                JsonObject activeObject = json.getAsJsonObject();

                if (!activeObject.isJsonNull()) {
                    object.id = Utils.getAsInt(activeObject, "Id");
                    object.setViewedTags(Utils.getAsStringList(activeObject, "TagV"));
                    object.setSavedTags(Utils.getAsStringList(activeObject, "TagG"));
                    object.setSharedTags(Utils.getAsStringList(activeObject, "TagC"));
                }

            }
        }

        return object;
    }

}
