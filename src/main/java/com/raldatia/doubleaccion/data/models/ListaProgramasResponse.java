/*
 * Gson target for a programme list: the JSON "data" array fills programas, and each show's
 * "chapters" array fills its episodes.
 */
package com.raldatia.doubleaccion.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListaProgramasResponse {

    @SerializedName("data")
    public List<Programa> programas;
    public class Programa {
        @SerializedName("show")
        public String name;
        /**
         * This field has no annotation, so Gson matches the JSON key position by the field's own
         * name.
         */
        public int position;

        @SerializedName("chapters")
        public List<Episode> episodes;
    }
    public class Episode{
        public String episode;
        public String date;
    }
}
