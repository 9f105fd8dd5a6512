/*
 * Activity that lists the child container modules of one module. It takes the module and its
 * container ids from the saved state or, failing that, the launching intent, and titles the
 * toolbar with the module name. Once finishedPreparingApp runs, it looks the containers up through
 * syncroEngine, sorts them and shows them in a vertical RecyclerView. Subclasses can swap the row
 * adapter through getAdapter.
 */
package com.zalsanor.baseprojectui.ui.activities.modules;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.ui.adapters.modules.ModuleContainerAdapter;
import com.zalsanor.baseprojectui.views.SpacesItemDecoration;
import com.zalsanor.core.enums.DispatchableType;
import com.zalsanor.core.models.TWModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

public class ModuleContainer extends Module {

    private static final String TAG = ModuleContainer.class.getSimpleName();
    /**
     * Bundle keys for the container id array and the parcel-wrapped module. onCreate reads them
     * and onSaveInstanceState writes them under the same names, so a launch intent and a restored
     * state look alike.
     */
    public static final String MODULES_EXTRA = TAG + "_modules";
    public static final String EXTRA_MODULE = TAG + "_module";

    private int[] moduleIds;
    private TWModule module;

    protected String extraDesc;
    protected String title;

    protected RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_container);

        // On a fresh start the intent extras take the place of the saved bundle, so both paths
        // share the reads below.
        if(savedInstanceState == null){
            if (getIntent() != null) {
                savedInstanceState = getIntent().getExtras();
            }
        }
        if (savedInstanceState != null) {
            // Get containers id's from intent.
            moduleIds = savedInstanceState.getIntArray(MODULES_EXTRA);
            module = Parcels.unwrap(savedInstanceState.getParcelable(EXTRA_MODULE));
        }

        // One of the two bundles must carry EXTRA_MODULE, because module is used here without a
        // null check.
        title = module.name;
        extraDesc = module.subName;

        // A missing or empty name goes to the two-argument setToolbar form with a null title.
        if(title == null || title.isEmpty()){
            setToolbar(null, true);
        }else {
            setToolbar(title);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putIntArray(MODULES_EXTRA, moduleIds);
        outState.putParcelable(EXTRA_MODULE, Parcels.wrap(module));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finishedPreparingApp() {
        SparseArray<TWModule> containers = syncroEngine.getDispatchableByIds(DispatchableType.CONTAINER, moduleIds);
        List<TWModule> containerList = new ArrayList<TWModule>();
        // SparseArray keeps its values in ascending key order, so this loop only flattens it; the
        // order shown on screen comes from ModuleComparator.
        for (int i = 0; i < containers.size(); i++) {
            containerList.add(containers.valueAt(i));
        }
        Collections.sort(containerList, new TWModule.ModuleComparator());

        // Configura el recycler.
        recyclerView = (RecyclerView) findViewById(R.id.programa_listview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacesItemDecoration(0));
        recyclerView.setAdapter(getAdapter(containerList));
    }

    /**
     * Hook for subclasses. The default adapter gets the same syncroEngine and config the activity
     * holds.
     */
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter(List<TWModule> containerList){
        return new ModuleContainerAdapter(containerList, syncroEngine, config);
    }
}
