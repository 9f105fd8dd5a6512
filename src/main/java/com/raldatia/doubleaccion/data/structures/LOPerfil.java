/*
 * Profile record read from a JSONObject and exposed through getters. A nested comparator orders
 * profiles by nombre, ignoring case.
 */
package com.raldatia.doubleaccion.data.structures;

import com.zalsanor.core.utils.ApplicationUtils;

import java.util.Comparator;

import org.json.JSONObject;

public class LOPerfil {
    private int id;
    private String imagen;
    private String nombre;
    private String descripcion;

    private String hashtag;

    public LOPerfil(JSONObject JSONPerfil) {
        // The id arrives as text, so it is read with optString and converted by
        // ApplicationUtils.stringToInt.
        this.id = ApplicationUtils.stringToInt(JSONPerfil.optString("id"));
        // optString gives an empty string for a missing key, so these string fields are never
        // null, and the comparator depends on that.
        this.imagen = JSONPerfil.optString("img");
        this.nombre = JSONPerfil.optString("nombre");
        this.descripcion = JSONPerfil.optString("descrip");
        this.hashtag = JSONPerfil.optString("hashtag");
    }

    public int getId() {
        return id;
    }

    public String getImagen() {
        return imagen;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Returns the value read from the JSON key hashtag; no separate twitter field exists.
     */
    public String getTwitter() {
        return hashtag;
    }

    public static class PerfilComparatorNombre implements Comparator<LOPerfil> {
        public int compare(LOPerfil p1, LOPerfil p2) {
            // Lowercasing both names makes the order ignore case. For example "beta" sorts before
            // "Zeta", while a plain compareTo would put "Zeta" first.
            return p1.nombre.toLowerCase().compareTo(p2.nombre.toLowerCase());
        }
    }
}
