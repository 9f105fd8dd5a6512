/*
 * Builds a list screen from the JSON array in the "configJson" extra. Each object becomes a LOWiki
 * entry, and the entries are sorted with LOWiki.WikiComparatorTittle. An ArrayAdapter then shows
 * each entry's title and text in a two-line row.
 */
package com.raldatia.doubleaccion.wiki;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.data.structures.LOWiki;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The show's wiki: the entries of the "configJson" extra ({tittle, text}), by title.
 */
public class Wiki extends com.raldatia.doubleaccion.commonUI.Module {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<LOWiki> entries = new ArrayList<>();
        String json = getIntent().getStringExtra("configJson");
        // A missing extra gives an empty list rather than an error.
        if (json != null) {
            // A parse failure stops the loop where it happens: if index 2 of 5 is not an object,
            // entries 0 and 1 are kept and the rest are dropped.
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++)
                    entries.add(new LOWiki(array.getJSONObject(i)));
            } catch (JSONException e) {
                // an empty wiki
            }
        }
        // The list is sorted before the adapter is created, so the rows appear in comparator order
        // from the first draw.
        Collections.sort(entries, new LOWiki.WikiComparatorTittle());

        setContentView(R.layout.module_list);
        ListView list = (ListView) findViewById(R.id.module_list);
        // The stock ArrayAdapter binds a single TextView from toString, so the two-line row is
        // bound here by hand.
        list.setAdapter(new ArrayAdapter<LOWiki>(this, android.R.layout.simple_list_item_2, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getTittle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getText());
                return view;
            }
        });
    }
}
