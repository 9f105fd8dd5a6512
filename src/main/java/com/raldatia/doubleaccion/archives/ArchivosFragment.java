/*
 * Fragment that shows a grid of the categories under a section or, when there are none, of the
 * section's sorted events. newInstance packs two Section objects and a title flag, which onCreate
 * restores and onSaveInstanceState writes back under the same keys. onCreateView builds banner,
 * title and grid and adds a SyncFragment child; finishedPreparingApp later fills the grid and
 * relies on recyclerView already being set. An empty event list opens a no-events dialog whose
 * closing navigates back, and analytics and ad requests go out once the list is built.
 */
package com.raldatia.doubleaccion.archives;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelin.navdrawer.events.DisplayHomeAsUpEnabled;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.baseprojectui.views.SpacesItemDecoration;
import com.zalsanor.core.models.ChildObject;
import com.zalsanor.core.models.Event;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.commonUI.AlertDialogFragment;
import com.raldatia.doubleaccion.data.DAAdvertisementsRepository;
import com.raldatia.doubleaccion.data.Omniture;
import com.raldatia.doubleaccion.data.structures.Section;
import com.raldatia.doubleaccion.syncButton.SyncFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

import unnamed.ArchivosAdapter;

/**
 * Fragment to show a list of events or categories depending on parameters passed
 *
 */
public class ArchivosFragment extends BaseFragment implements AlertDialogFragment.FinishDialogListener {

    private static final String fragmentTag = ArchivosFragment.class.getSimpleName();
    /**
     * Bundle keys shared by newInstance, onCreate and onSaveInstanceState, each prefixed with the
     * class name.
     */
    public static final String PROGRAM_SECTION_EXTRA = fragmentTag + "_section";
    public static final String PROGRAM_SECTION_BANNER_EXTRA = fragmentTag + "_secton_banner";
    public static final String CHANGE_TITLE_EXTRA = fragmentTag + "_change_title";
    private static final String alertDialogTag = fragmentTag + "alert_dialog_fragment";

    private RecyclerView recyclerView;
    private List<ChildObject> childObjects;
    /**
     * Either ArchivosAdapter.ListMode.CATEGORY or EVENT, chosen in finishedPreparingApp and passed
     * on to the adapter.
     */
    private int listType;
    private Section section;
    private Section sectionBanner;
    private boolean changeTitle;

    private AlertDialogFragment alertDialog;

    /**
     * sectionBanner supplies the banner image, ad name and analytics name; section supplies the
     * module id used for lookups and the optional title. Both are wrapped with Parceler so they
     * fit in a Bundle.
     */
    public static ArchivosFragment newInstance(Section sectionBanner, Section section, boolean changeTitle) {
        ArchivosFragment f = new ArchivosFragment();

        Bundle args = new Bundle();
        args.putParcelable(PROGRAM_SECTION_BANNER_EXTRA, Parcels.wrap(sectionBanner));
        args.putParcelable(PROGRAM_SECTION_EXTRA, Parcels.wrap(section));
        args.putBoolean(CHANGE_TITLE_EXTRA, changeTitle);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments; with neither, an empty Bundle leaves both sections
        // null and changeTitle false.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
            if (savedInstanceState == null)
                savedInstanceState = new Bundle();
        }

        sectionBanner = Parcels.unwrap(savedInstanceState.getParcelable(PROGRAM_SECTION_BANNER_EXTRA));
        section = Parcels.unwrap(savedInstanceState.getParcelable(PROGRAM_SECTION_EXTRA));
        changeTitle = savedInstanceState.getBoolean(CHANGE_TITLE_EXTRA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_archivos, container, false);

        // The SyncFragment is placed in testigo_container on every view creation; replace keeps a
        // single instance there.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.testigo_container, new SyncFragment(), fragmentTag)
                .commit();

        if (changeTitle) {
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(section.getName());
        }

        ImageView image = (ImageView) v.findViewById(R.id.banner);
        // Shows sectionBanner.banner, with logo_banner as the placeholder image.
        Utils.displayImage(sectionBanner.banner, image, R.drawable.logo_banner, null, config);

        recyclerView = (RecyclerView) v.findViewById(R.id.archivosGrid);

        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(com.zalsanor.utils.Utils.convertToPx(2, getActivity()));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setHasFixedSize(true);

        // The column count comes from the numCols integer resource, so it can differ by device
        // configuration.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.numCols));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentManager fm = getChildFragmentManager();

        // Picks up a dialog that survived a recreation, so the null check in finishedPreparingApp
        // does not show a second copy.
        alertDialog = (AlertDialogFragment) fm.findFragmentByTag(alertDialogTag);

        eventBus.post(new DisplayHomeAsUpEnabled(true, null, true));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(PROGRAM_SECTION_EXTRA, Parcels.wrap(section));
        outState.putParcelable(PROGRAM_SECTION_BANNER_EXTRA, Parcels.wrap(sectionBanner));
        outState.putBoolean(CHANGE_TITLE_EXTRA, changeTitle);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void finishedPreparingApp() {
        super.finishedPreparingApp();

        // Rebuilt on each call, so a repeated call replaces the list instead of appending to it.
        childObjects = new ArrayList<ChildObject>();

        try {
            // Any failure in the category lookup is swallowed and treated like having no
            // categories, which sends the flow into the event branch.
            childObjects.addAll(uniqueUserManager.findCategoriesWithFatherId(section.getModuleId()));
        } catch (Exception e) {
        }

        if (childObjects.size() > 0) {
            listType = ArchivosAdapter.ListMode.CATEGORY;
        } else {
            listType = ArchivosAdapter.ListMode.EVENT;
            List<Event> events = uniqueUserManager.findEventsWithFatherId(section.getModuleId());
            // Events are sorted by campaign and then by name, with syncroEngine passed to the
            // comparator, before being added.
            Collections.sort(events, new Event.EventComparatorCampaignAndName(syncroEngine));
            childObjects.addAll(events);

            // The no-events dialog is shown only when none is attached already.
            if (childObjects.size() == 0 && alertDialog == null) {
                alertDialog = AlertDialogFragment.newInstance(getActivity().getString(R.string.no_events));
                alertDialog.show(getChildFragmentManager(), alertDialogTag);
            }
        }

        if (listType == ArchivosAdapter.ListMode.CATEGORY) {
            Omniture.trackStateArchivos(getContext(), sectionBanner.getName());
        } else {
            // A section name of the form "A|B" splits into two parts, sent as the two date
            // arguments; a name like "A" or "A|B|C" gives one or three parts, and empty strings
            // are sent instead.
            String[] dates = section.getName().split("\\|");
            if (dates.length == 2)
                Omniture.trackStateEventos(getContext(), sectionBanner.getName(), dates[0], dates[1]);
            else
                Omniture.trackStateEventos(getContext(), sectionBanner.getName(), "", "");
        }

        ArchivosAdapter mAdapter = new ArchivosAdapter(section, childObjects, listType, syncroEngine, eventBus, config);
        recyclerView.setAdapter(mAdapter);

        String adname = sectionBanner.adname;
        if (adname != null) {
            DAAdvertisementsRepository advertisementRequest = DAAdvertisementsRepository.getInstance(eventBus);
            // Requests ad info keyed by the section's ad name, so adname "x" gives
            // "dobleapp|shows|x"; a section without an ad name requests nothing.
            advertisementRequest.getAdInfo("dobleapp|shows|" + adname, "doble_app|shows|" + adname, "");
        }
    }

    @Override
    public void onFinishDialog(AlertDialogFragment fragment) {
        // Closing the no-events dialog leaves the screen; any other dialog is forwarded to the
        // activity, and any exception, including an activity that does not implement the listener,
        // is ignored.
        if (alertDialogTag.equals(fragment.getTag())) {
            getActivity().onBackPressed();
            alertDialog = null;
        } else {
            try {
                ((AlertDialogFragment.FinishDialogListener) getActivity()).onFinishDialog(fragment);
            } catch (Exception e) {
                // The activity is not implementing the listener, NO-OP
            }
        }
    }
}
