/*
 * Turns a JSON object into a Parent. A bare Gson maps fields by reflection. Then the hierarchy
 * type, reference and requireFatherOpen flag are set from the keys Type, Reference and
 * requireFatherOpen. Null or JSON null input returns null.
 */
package com.zalsanor.core.apis.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zalsanor.core.enums.HierarchyType;
import com.zalsanor.core.structures.initialJSON.Parent;
import com.zalsanor.core.utils.Utils;

import java.lang.reflect.Type;

public class ParentDeserializer implements JsonDeserializer<Parent> {

    /**
     * ClassTag tag
     */
    @SuppressWarnings("unused")
    private static final String TAG = ParentDeserializer.class.getSimpleName();

    /**
     * Default constructor
     */
    public ParentDeserializer() {

    }

    @Override
    public Parent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        Parent parent = null;

        if (json != null) {
            if (!json.isJsonNull()) {

                // No adapters are registered, so nested fields use Gson's defaults and this method
                // is not re-entered.
                parent = new Gson().fromJson(json, Parent.class);

                JsonObject activeObject = json.getAsJsonObject();

                if (!activeObject.isJsonNull()) {
                    if (activeObject.has("Type")) {
                        try {
                            // Type is an ordinal into HierarchyType, so "0" gives the first
                            // constant. A non-numeric value or an index beyond the last constant
                            // throws, the exception is swallowed, and the reflected type is kept.
                            parent.type = HierarchyType.values()[Integer.parseInt(activeObject.get("Type").getAsString())];
                        } catch(Exception e){

                        }
                    }

                    parent.reference = Utils.getAsInt(activeObject, "Reference");
                    parent.requireFatherOpen = Utils.getAsBoolean(activeObject, "requireFatherOpen");
                }
            }
        }

        return parent;
    }

}
