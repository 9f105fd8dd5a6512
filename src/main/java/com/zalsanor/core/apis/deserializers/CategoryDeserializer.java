/*
 * Builds a Category from a JSON object. A new Gson with Parent, TWObject and TWFile adapters maps
 * fields by reflection. Then order, the program flag and the icon image id are read from the keys
 * Order, isProgram and Image and replace what reflection produced. Null or JSON null input returns
 * null.
 */
package com.zalsanor.core.apis.deserializers;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWObject;
import com.zalsanor.core.structures.initialJSON.Parent;
import com.zalsanor.core.utils.Utils;

import java.lang.reflect.Type;

public class CategoryDeserializer implements JsonDeserializer<Category> {

    /**
     * ClassTag tag
     */
    @SuppressWarnings("unused")
    private static final String TAG = CategoryDeserializer.class.getSimpleName();
    /**
     * Key under which the sort order is read; unlike the tag, it is public.
     */
    public static final String ORDER = "Order";

    /**
     * Default constructor
     */
    public CategoryDeserializer() {

    }

    @Override
    public Category deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        Category category = null;

        if (json != null) {
            if (!json.isJsonNull()) {

                // Category is not registered on this builder, so fromJson maps by reflection
                // instead of calling back into this adapter. Unlike the campaign builder, this one
                // has no Event adapter.
                category = (new GsonBuilder())
                        .registerTypeAdapter(Parent.class, new ParentDeserializer())
                        .registerTypeAdapter(TWObject.class, new ObjectDeserializer())
                        .registerTypeAdapter(TWFile.class, new FileDeSerializer()).create().fromJson(json, Category.class);

                JsonObject activeObject = json.getAsJsonObject();

                if (!activeObject.isJsonNull()) {
                    category.order = Utils.getAsInt(activeObject, ORDER);
                    category.isProgram = Utils.getAsBoolean(activeObject, "isProgram");
                    category.imageIconId = Utils.getAsInt(activeObject, "Image");
                }

            }
        }

        return category;
    }

}
