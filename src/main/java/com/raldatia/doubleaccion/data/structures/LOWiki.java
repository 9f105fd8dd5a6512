/*
 * Titled text entry read from a JSONObject's "tittle" and "text" keys, with a comparator that
 * sorts entries by tittle, ignoring case.
 */
package com.raldatia.doubleaccion.data.structures;

import java.util.Comparator;

import org.json.JSONObject;

public class LOWiki {
    private String tittle;
    private String text;

    public LOWiki(JSONObject JSONWiki) {
        this.tittle = JSONWiki.optString("tittle");
        this.text = JSONWiki.optString("text");
    }

    public String getTittle() {
        return tittle;
    }

    public String getText() {
        return text;
    }

    public static class WikiComparatorTittle implements Comparator<LOWiki> {
        public int compare(LOWiki wiki1, LOWiki wiki2) {
            // Both sides are lowercased so case does not affect order. Because the constructor
            // uses optString, tittle is never null here.
            return wiki1.tittle.toLowerCase().compareTo(wiki2.tittle.toLowerCase());
        }
    }
}
