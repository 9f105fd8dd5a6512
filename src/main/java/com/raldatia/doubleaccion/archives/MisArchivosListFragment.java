/*
 * Fragment that lists the modules and containers whose ids arrive as a JSON array of integers.
 * newInstance stores the array as text, which onCreate restores from saved state or arguments and
 * onSaveInstanceState writes back. onCreateView sets up a linear list with a SyncFragment child;
 * finishedPreparingApp then parses the ids, looks them up through syncroEngine as both modules and
 * containers, and hands the combined list to ModulesListAdapter. Each start requests the home
 * banner ad.
 */
package com.raldatia.doubleaccion.archives;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltelin.navdrawer.events.DisplayHomeAsUpEnabled;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.views.SpacesItemDecoration;
import com.zalsanor.core.enums.DispatchableType;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.utils.Utils;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.data.DAAdvertisementsRepository;
import com.raldatia.doubleaccion.syncButton.SyncFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ModulesListAdapter;

/**
 * Fragment to show a list of modules/containers depending on the json received as parameter
 *
 */
public class MisArchivosListFragment extends BaseFragment {

    private static final String fragmentTag = MisArchivosListFragment.class.getSimpleName();

    private RecyclerView recyclerView;

    private String configJson;

    public static MisArchivosListFragment newInstance(JSONArray config) {
        MisArchivosListFragment f = new MisArchivosListFragment();

        Bundle args = new Bundle();
        // String.valueOf turns a null array into the text "null", which later fails to parse and
        // yields an empty list.
        args.putString("configJson", String.valueOf(config));
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments; with neither, configJson stays null and
        // no adapter is ever set.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
            if (savedInstanceState == null)
                savedInstanceState = new Bundle();
        }

        configJson = savedInstanceState.getString("configJson");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_el_programa_list, container, false);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.testigo_container, new SyncFragment(), fragmentTag)
                .commit();

        recyclerView = (RecyclerView) v.findViewById(R.id.listView);

        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(Utils.convertToPx(2, getActivity()));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the home ad is requested again each time the fragment becomes
        // visible.
        DAAdvertisementsRepository advertisementRequest = DAAdvertisementsRepository.getInstance(eventBus);
        advertisementRequest.getAdInfo("dobleapp|home", "doble_app|home", "doblebanner");
    }

    @Override
    public void onResume() {
        super.onResume();

        eventBus.post(new DisplayHomeAsUpEnabled(true, null, true));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("configJson", configJson);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void finishedPreparingApp() {
        super.finishedPreparingApp();

        if (configJson != null) {
            List<TWModule> finalModules = new ArrayList<TWModule>();
            JSONArray modulesArchivos;
            try {
                modulesArchivos = new JSONArray(configJson);
                // Ids are copied in array order, so [12, 7] becomes {12, 7}; a non-integer entry
                // throws JSONException here.
                int[] modulesInt = new int[modulesArchivos.length()];

                for (int i = 0; i < modulesArchivos.length(); i++)
                    modulesInt[i] = modulesArchivos.getInt(i);

                // The same ids are looked up twice, once as modules and once as containers; an id
                // found as neither is absent from both results.
                SparseArray<TWModule> modules = syncroEngine.getDispatchableByIds(DispatchableType.MODULE, modulesInt);
                SparseArray<TWModule> containers = syncroEngine.getDispatchableByIds(DispatchableType.CONTAINER, modulesInt);

                // Modules are added before containers.
                for (int i = 0; i < modules.size(); i++) {
                    finalModules.add(modules.valueAt(i));
                }

                for (int i = 0; i < containers.size(); i++) {
                    TWModule container = containers.valueAt(i);
                    // The adapter orders modules and containers by position.
                    finalModules.add(container);
                }
            } catch (JSONException e) {
            }

            // Every id is read before any lookup, so a parse failure leaves finalModules empty;
            // the adapter is still set and shows an empty list.
            ModulesListAdapter mAdapter = new ModulesListAdapter(finalModules, eventBus, config, backOfficeRepository, getActivity());
            recyclerView.setAdapter(mAdapter);
        }
    }
}
