/*
 * Builds a ModuleConfig by hand from a JSON object, without reflection, reading only the success
 * flag and the configuration array. Null or JSON null input returns null.
 */
package com.zalsanor.core.apis.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zalsanor.core.structures.ModuleConfig;
import com.zalsanor.core.utils.Utils;

import java.lang.reflect.Type;

public class ModuleConfigDeserializer implements JsonDeserializer<ModuleConfig> {

    /**
     * ClassTag tag
     */
    @SuppressWarnings("unused")
    private static final String TAG = ModuleConfigDeserializer.class.getSimpleName();

    /**
     * Default constructor
     */
    public ModuleConfigDeserializer() {

    }

    @Override
    public ModuleConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        ModuleConfig moduleConfig = null;

        if (json != null) {
            if (!json.isJsonNull()) {

                // Created empty, so every field other than success and configuration keeps its
                // value from ModuleConfig's constructor.
                moduleConfig = new ModuleConfig();

                // Throws IllegalStateException if the element is not a JSON object.
                JsonObject activeObject = json.getAsJsonObject();

                if (!activeObject.isJsonNull()) {

                    moduleConfig.success = Utils.getAsBoolean(activeObject, "success");
                    moduleConfig.configuration = Utils.getAsJSONArray(activeObject, "configuration");

                }

            }
        }

        return moduleConfig;
    }

}
