/*
 * Screen that shows a collection module as a grid of numbered card slots. The config and the
 * module arrive as Parceler-wrapped extras on first launch, or from the saved state after
 * recreation, and onSaveInstanceState writes them back under the same keys. loadCards builds a
 * fixed-size list with one slot per card, puts each child event in the slot named by its tags, and
 * leaves null where no event is placed; the adapter shows the default image for those null slots.
 * After the first creation, onResume reloads the list so that changes are shown on return.
 */
package com.zalsanor.baseprojectui.collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.structures.modules.ModuleCollectionConfig;
import com.zalsanor.baseprojectui.views.SpacesItemDecoration;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.parceler.Parcels;

public class ModuleCollection extends Module {

    private static final String TAG = ModuleCollection.class.getSimpleName();
    public static final String EXTRA_CONFIG = TAG + "_config";
    public static final String EXTRA_MODULE = TAG + "_module";

    private ModuleCollectionConfig collectionConfig;
    private ModuleCollectionAdapter adapter;
    private List<Event> cardEvents;
    /**
     * Starts true and is set false only at the end of onCreate, so the onResume that follows
     * creation skips the reload just done and later resumes do reload.
     */
    private boolean initialized = true;
    private TWModule collectionModule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coleccion);
        // On a fresh start, the launching intent's extras take the place of the saved bundle, so
        // both paths read the same keys.
        if (savedInstanceState == null) {
            // obtenemos el bundle:
            Intent intent = getIntent();
            if (intent != null) {
                savedInstanceState = intent.getExtras();
            }
        }

        if (savedInstanceState != null) {
            Parcelable parcelable = savedInstanceState.getParcelable(EXTRA_CONFIG);
            collectionConfig = (ModuleCollectionConfig) Parcels.unwrap(parcelable);
            parcelable = savedInstanceState.getParcelable(EXTRA_MODULE);
            collectionModule = (TWModule) Parcels.unwrap(parcelable);
            setToolbar(collectionModule.name);
        }

        // collectionConfig must be set by this point; cards is the number of slots.
        cardEvents = loadCards(collectionConfig.cards);

        // Assign all views:
        ImageView backgroundImageView = (ImageView) findViewById(R.id.coleccion_bg);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.coleccion_recycler);

        // Converts 5 dp to pixels for the gap between cells.
        int rowMargin = Utils.convertToPx(5, this);

        // add spacing between the items of the recyclerView:
        recyclerView.addItemDecoration(new SpacesItemDecoration(rowMargin));

        // Set RecyclerView fixed size:
        recyclerView.setHasFixedSize(true);

        // get the number of columns...
        int columns;
        // Size 0 gives 4 columns, size 1 gives 3, and any other value gives 2.
        switch (collectionConfig.size) {
            case 0:
                columns = 4;
                break;
            case 1:
                columns = 3;
                break;
            default:
                columns = 2;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, columns));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Assign the background image:
        com.zalsanor.baseprojectui.utils.Utils.displayImage(collectionConfig.background.url,backgroundImageView, R.drawable.module_container_image, null, config);

        // Assign the collection list and the default cell image:
        adapter = new ModuleCollectionAdapter(this, cardEvents, collectionConfig.defaultImage, syncroEngine, config);
        recyclerView.setAdapter(adapter);

        initialized = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable(EXTRA_MODULE, Parcels.wrap(collectionModule));
        bundle.putParcelable(EXTRA_CONFIG, Parcels.wrap(collectionConfig));
    }

    @Override
    protected void onResume() {
        supportInvalidateOptionsMenu();
        // Reassigning the adapter's list and calling notifyDataSetChanged rebinds every cell with
        // freshly loaded events.
        if (!initialized) {
            cardEvents = loadCards(collectionConfig.cards);
            adapter.events = cardEvents;
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    private List<Event> loadCards (int size) {
        // Every slot starts null; Arrays.asList wraps this array in a fixed-size list.
        Event[] events = new Event[size];

        List<Event> childEvents = uniqueUserManager.findEventsWithFatherId(collectionModule.id, false);
        for (Event event : childEvents) {
            //Get positions
            int position = -1;
            List<String> tags = event.getSavedTags();
            for (String tempTag : tags) {
                // Tags starting with ">>>>" are skipped and a leading ">>" is removed, so ">>3"
                // becomes 3; a tag that is not a number at this point throws
                // NumberFormatException, and if several tags qualify, the last one wins.
                if (!tempTag.startsWith(">>>>")) {
                    // el tag puede empezar por ">>"
                    if (tempTag.startsWith(">>")) {
                        tempTag = tempTag.substring(2);
                    }
                    position = Integer.parseInt(tempTag.trim());
                }
            }
            if (position != -1) {
                // Positions are 1-based and must lie within 1..size; for example, position 3 fills
                // index 2, and a later event with the same position overwrites an earlier one.
                events[position - 1] = event;
            }
        }

        return Arrays.asList(events);
    }

}
