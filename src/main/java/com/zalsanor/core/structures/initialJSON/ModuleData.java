/*
 * Gson template for one module entry. Every scalar arrives as a String, the carousel is a nested
 * object, and the configuration stays an untyped Gson JsonArray.
 */
package com.zalsanor.core.structures.initialJSON;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/**
 * JSON template for the data that represents a module.
 */
public class ModuleData {

    @SerializedName("Id")
    public String id;

    @SerializedName("Image")
    public String image;

    @SerializedName("Size")
    public String size;

    @SerializedName("Name")
    public String name;

    @SerializedName("Description")
    public String description;

    @SerializedName("Carrusel")
    public CarouselData carousel;

    @SerializedName("Position")
    public String position;

    @SerializedName("Condition")
    public String condition;

    @SerializedName("Type")
    public String type;

    @SerializedName("isProgram")
    public String isProgram;

    @SerializedName("Internet")
    public String internet;

    /**
     * Kept as a raw JsonArray, so its elements are not checked until a caller reads them.
     */
    @SerializedName("Configuracion")
    public JsonArray configuraciones;

    @SerializedName("TagN")
    public String tagN;

    @SerializedName("TagE")
    public String tagE;
}
