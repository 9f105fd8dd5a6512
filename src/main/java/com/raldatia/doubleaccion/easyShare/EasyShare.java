/*
 * Lists shareable pictures read from the "config" intent extra, a JSON array of objects with Url
 * and Name. Each row shows the name and loads the picture, using the logo as placeholder. A tap
 * shares the bitmap the row is showing at that moment, under the item's name.
 */
package com.raldatia.doubleaccion.easyShare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.utils.Utils;
import com.raldatia.doubleaccion.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pictures of the show ready to be shared: the "config" extra lists them ({Url, Name}); a tap
 * shares the picture.
 */
public class EasyShare extends com.raldatia.doubleaccion.commonUI.Module {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<JSONObject> items = new ArrayList<>();
        String json = getIntent().getStringExtra("config");
        if (json != null) {
            // If the JSON breaks partway, the objects parsed before the error stay in the list; a
            // missing extra gives an empty list.
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++)
                    items.add(array.getJSONObject(i));
            } catch (JSONException e) {
                // nothing to share
            }
        }

        setContentView(R.layout.module_list);
        ListView list = (ListView) findViewById(R.id.module_list);
        list.setAdapter(new ArrayAdapter<JSONObject>(this, R.layout.image_text2, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled when the list offers a view, and inflated otherwise.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.image_text2, parent, false);
                JSONObject item = getItem(position);
                ((TextView) view.findViewById(R.id.title)).setText(item.optString("Name"));
                // logo_banner is shown while the picture loads or if it fails.
                Utils.displayImage(item.optString("Url"), (ImageView) view.findViewById(R.id.main_image),
                        R.drawable.logo_banner, null, config);
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The share uses the drawable already in the row's image, so nothing is downloaded
                // again; until the picture has loaded as a BitmapDrawable, a tap does nothing.
                Drawable image = ((ImageView) view.findViewById(R.id.main_image)).getDrawable();
                if (image instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
                    String name = ((JSONObject) parent.getItemAtPosition(position)).optString("Name");
                    Utils.compartirImagen(EasyShare.this, getString(R.string.share_via), bitmap, name, new Intent(), config);
                }
            }
        });
    }
}
