/*
 * Reads and writes TWFile objects with Gson. Reading maps fields by reflection through a Gson that
 * knows only the TWObject adapter, then sets eventType from the JSON type code. Writing reflects
 * the file back to JSON and puts that code under Type. Null input gives null or JsonNull.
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
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWObject;

import java.lang.reflect.Type;

public class FileDeSerializer implements JsonDeserializer<TWFile>, JsonSerializer<TWFile> {

    /**
     * ClassTag tag
     */
    @SuppressWarnings("unused")
    private static final String TAG = FileDeSerializer.class.getSimpleName();

    private Gson gson = (new GsonBuilder())
            .registerTypeAdapter(TWObject.class, new ObjectDeserializer())
            .create();

    /**
     * Default constructor
     */
    public FileDeSerializer() {

    }

    @Override
    public TWFile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        TWFile file = null;

        if (json != null) {
            if (!json.isJsonNull()) {

                file = gson.fromJson(json, TWFile.class);

                JsonObject activeObject = json.getAsJsonObject();

                if (!activeObject.isJsonNull()) {

                    try {

                        // Type is the default key and file_type replaces it whenever present, so
                        // {"file_type":"3","Type":"1"} yields EventType.fromInt(3).
                        String fileType = "Type";

                        if (activeObject.has("file_type")) {
                            fileType = "file_type";
                        }

                        // If neither key exists, get returns null and the call throws. That
                        // exception and any parse error are swallowed, leaving eventType as
                        // reflection set it.
                        file.eventType = EventType.fromInt(Integer.parseInt(activeObject.get(fileType).getAsString()));

                    } catch (Exception e) {
                    }

                }

            }
        }

        return file;
    }

    @Override
    public JsonElement serialize(TWFile src, Type typeOfSrc, JsonSerializationContext context) {

        if (src == null) {
            return JsonNull.INSTANCE;
        }

        JsonObject parsed = gson.toJsonTree(src).getAsJsonObject();

        // Always written under Type, never under file_type, so the output reads back through the
        // default key.
        parsed.addProperty("Type", src.eventType.toInt());

        return parsed;
    }

}
