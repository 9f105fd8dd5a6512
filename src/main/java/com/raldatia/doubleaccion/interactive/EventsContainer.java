/*
 * Hosts an interactive module's archive. On first creation it resolves the module from the
 * Parceler-wrapped "module" extra, or else looks it up by the "moduleId" extra through
 * syncroEngine. It then builds a Section for that module and shows ArchivosFragment in
 * fragment_container. Fragments that arrive later in LoadFragment events replace the container and
 * go on the back stack, so back returns to the list.
 */
package com.raldatia.doubleaccion.interactive;

import android.os.Bundle;

import com.zalsanor.core.models.TWModule;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.archives.ArchivosFragment;
import com.raldatia.doubleaccion.data.events.LoadFragment;
import com.raldatia.doubleaccion.data.structures.Section;

import org.parceler.Parcels;

/**
 * An interactive module: the events of the module of the "moduleId" (or "module") extra, or its
 * categories and then their events, in the archive's grid.
 */
public class EventsContainer extends com.raldatia.doubleaccion.commonUI.Module {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_fragment);

        // Skipped on re-creation, because the fragment manager restores the shown fragment itself
        // and replacing it again would reset the user's place.
        if (savedInstanceState == null) {
            // The UI layer's launchers (CategoryListAdapter) name it by the "module" extra
            TWModule module = Parcels.unwrap(getIntent().getParcelableExtra("module"));
            if (module == null)
                module = syncroEngine.getAnyDspatchableById(getIntent().getIntExtra("moduleId", 0));
            Section section = new Section();
            // An explicit "fatherId" extra takes precedence over the module's id; with neither,
            // contentModule is 0.
            section.contentModule = getIntent().getIntExtra("fatherId", module != null ? module.id : 0);
            if (module != null) {
                section.show = module.name;
                setToolbar(module.name);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ArchivosFragment.newInstance(section, section, false))
                    .commit();
        }
    }

    /**
     * A category opens its events over the list; back returns to it.
     */
    public void onEvent(final LoadFragment event) {
        // Removed first so the same fragment is not handed again to a later subscriber.
        eventBus.removeStickyEvent(event);
        // Fragment transactions must run on the main thread, and this handler may be called from
        // another one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, event.fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }
}
