/*
 * Shows the program sections as a list and opens a section's page on tap. loadImages turns a JSON
 * array into a SectionCollection keyed by sorted position. newInstance stores that collection,
 * Parceler-wrapped, in the arguments, and onCreate restores it before any view is built. The
 * adapter reads sections by index, and a tap posts a LoadFragment carrying a ProgramMainFragment.
 * The host shows that fragment, as EventsContainer does by replacing its container and adding to
 * the back stack.
 */
package com.raldatia.doubleaccion.theProgram;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelin.navdrawer.events.DisplayHomeAsUpEnabled;
import com.google.gson.Gson;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.utils.Utils;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.data.events.LoadFragment;
import com.raldatia.doubleaccion.data.structures.Section;
import com.raldatia.doubleaccion.data.structures.SectionCollection;
import com.raldatia.doubleaccion.syncButton.SyncFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.parceler.Parcels;

/**
 * "El Programa": the list of shows; a tap opens the show's page.
 */
public class ProgramListFragment extends BaseFragment {
    /**
     * Used both as the prefix of the arguments key and as the tag of the child SyncFragment.
     */
    private static final String fragmentTag = ProgramListFragment.class.getSimpleName();
    private static final String SECTIONS_EXTRA = fragmentTag + "_sections";
    private SectionCollection sectionCollection;

    /**
     * The shows of the module's configuration, by position, keyed 0, 1, 2... in that order.
     */
    public static SectionCollection loadImages(String jsonArray) {
        // Gson fills an array of Section; Arrays.asList gives a fixed-size view over it, which
        // Collections.sort can still reorder in place.
        List<Section> sections = Arrays.asList(new Gson().fromJson(jsonArray, Section[].class));
        Collections.sort(sections, new Section.SectionComparator());
        SectionCollection sc = new SectionCollection();
        sc.sections = new SparseArray<>();
        // Keys are the positions 0 to n-1 after sorting, with no gaps: three sections get keys 0,
        // 1 and 2, so valueAt(i) and get(i) agree.
        for (int i = 0; i < sections.size(); i++)
            sc.sections.put(i, sections.get(i));
        return sc;
    }

    public static ProgramListFragment newInstance(JSONArray config, SectionCollection sc) {
        ProgramListFragment f = new ProgramListFragment();
        Bundle args = new Bundle();
        args.putParcelable(SECTIONS_EXTRA, Parcels.wrap(sc));
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive re-creation, so the collection is restored from them each time.
        sectionCollection = Parcels.unwrap(getArguments().getParcelable(SECTIONS_EXTRA));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_el_programa_list, container, false);

        // This SyncFragment is built without arguments, so it opens the sync popup when tapped. It
        // is replaced rather than added, so a rebuilt view holds only one copy.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.testigo_container, new SyncFragment(), fragmentTag)
                .commit();

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SectionsAdapter());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume so the toolbar returns to the list's state after a show's page,
        // which posts its own title on its resume.
        eventBus.post(new DisplayHomeAsUpEnabled(true, null, true));
    }

    final class SectionsAdapter extends RecyclerView.Adapter<SectionViewHolder> {
        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.program_row, parent, false));
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position) {
            // valueAt relies on the contiguous keys that loadImages assigns. The holder keeps the
            // section so that its click opens the one it currently shows, even after recycling.
            holder.section = sectionCollection.sections.valueAt(position);
            holder.title.setText(holder.section.getName());
            Utils.displayImage(holder.section.getImage(), holder.image, R.drawable.logo_banner, null, config);
        }

        @Override
        public int getItemCount() {
            return sectionCollection.sections.size();
        }
    }

    final class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView title;
        private final ImageView image;
        private Section section;

        SectionViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.main_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            eventBus.post(new LoadFragment(ProgramMainFragment.newInstance(section)));
        }
    }
}
