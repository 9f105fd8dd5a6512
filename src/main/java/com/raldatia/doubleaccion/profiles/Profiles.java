/*
 * Lists profiles parsed from the JSON array in the "configJson" extra, sorted by name, and opens
 * ProfilesDetail for a tapped row. The sorted list is kept in the public static perfiles so the
 * detail screen can look a profile up by the row position passed in "posPerfil". That lookup
 * matches the tapped row only because sorting happens before the adapter is built and this screen
 * does not reorder the list afterwards.
 */
package com.raldatia.doubleaccion.profiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalsanor.utils.DrawableUtils;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.data.structures.LOPerfil;
import com.raldatia.doubleaccion.profilesDetail.ProfilesDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Profiles extends com.raldatia.doubleaccion.commonUI.Module {

	public static List<LOPerfil> perfiles = new ArrayList<>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_perfiles);

        perfiles = loadProfiles();
		Collections.sort(perfiles, new LOPerfil.PerfilComparatorNombre());
		ListView list = (ListView) findViewById(R.id.contactosList);
		list.setDivider(DrawableUtils.getDrawable(this, android.R.color.white));
		list.setDividerHeight(2);

		// The adapter and ProfilesDetail both index into this same sorted list, so row positions
		// and list indices line up.
		ProfilesAdapter profilesAdapter = new ProfilesAdapter(this, perfiles);
		list.setAdapter(profilesAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// The row position goes straight to ProfilesDetail as an index into perfiles, and
				// this screen's "moduleName" extra is forwarded under the same key.
				Intent detailIntent = new Intent(Profiles.this, ProfilesDetail.class);
				detailIntent.putExtra("posPerfil", position);
				String title = getIntent().getStringExtra("moduleName");
				detailIntent.putExtra("moduleName",title);
				startActivity(detailIntent);
			}
		});

	}
	
	private List<LOPerfil> loadProfiles () {
		List<LOPerfil> profiles = new ArrayList<>();
		String profilesJsonString = getIntent().getStringExtra("configJson");

		if(profilesJsonString != null) {
			try {
				JSONArray profilesJson = new JSONArray(profilesJsonString);
				LOPerfil perfil;
				
				// If any element fails to parse, the profiles added before it stay in the list and
				// the rest are dropped; a missing extra gives an empty list.
				for (int i = 0; i < profilesJson.length(); i++) {
					perfil = new LOPerfil(profilesJson.getJSONObject(i));
					profiles.add(perfil);
				}
			} catch (JSONException e) {
				//no poblamos la lista
			}
		}

		return profiles;
	}


}
