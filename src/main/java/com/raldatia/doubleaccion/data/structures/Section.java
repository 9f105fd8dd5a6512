/*
 * Model for one content section that Gson fills from JSON, with SerializedName mapping each key to
 * a public field. The @Parcel marks on it and its nested Deep, DeepAndroid and DeepIOS let the
 * Section$$Parcelable wrappers carry the whole tree through a Parcel. The overridden getters
 * expose a section as a ModuleImageText and a ModuleUrl.
 */
package com.raldatia.doubleaccion.data.structures;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.ModuleImageText;
import com.raldatia.doubleaccion.data.models.ModuleUrl;

import java.util.Comparator;

import org.parceler.Parcel;

@Parcel
public class Section implements ModuleImageText, ModuleUrl {

    @SerializedName("id") public int id;
    @SerializedName("contentModule") public int contentModule;
    @SerializedName("position") public int position;

    @SerializedName("img") public String img;
    @SerializedName("show") public String show;
    @SerializedName("sinopsis") public String sinopsis;
    @SerializedName("banner") public String banner;
    @SerializedName("deep") public Deep deep;
    @SerializedName("facebook") public String facebook;
    @SerializedName("twitter") public String twitter;
    @SerializedName("instagram") public String instagram;
    @SerializedName("adname") public String adname;
    /**
     * The JSON key is the all-lowercase personajeico; the annotation maps it onto the camel-case
     * field, and personajesdisplay below works the same way.
     */
    @SerializedName("personajeico") public String personajeIco;

    @SerializedName("personajes") public String personajes;
    @SerializedName("personajesdisplay") public String personajesDisplay;

    public static class SectionComparator implements Comparator<Section> {
        public int compare(Section section1, Section section2) {
            // Sorts ascending by position using subtraction. For example, positions 3 and 1 give
            // 2, so the section at position 1 sorts first.
            return section1.position - section2.position;
        }
    }

    @Parcel
    public static class Deep {
        @SerializedName("android") public DeepAndroid android;
        @SerializedName("ios") public DeepIOS ios;
    }

    @Parcel
    public static class DeepAndroid {
        @SerializedName("store") public String store;
    }

    @Parcel
    public static class DeepIOS {
        @SerializedName("scheme") public String scheme;
        @SerializedName("store") public String store;
    }

    @Override
    public String getName() {
        return show;
    }

    @Override
    public String getImage() {
        return img;
    }

    @Override
    public String getUrl() {
        // getUrl returns the facebook field; Section has no separate URL field.
        return facebook;
    }

    @Override
    public int getModuleId() {
        // The module id comes from contentModule, not from id.
        return contentModule;
    }
}
