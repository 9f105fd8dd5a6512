/*
 * Renders one Section as a show page and routes its buttons. The Section travels Parceler-wrapped
 * in the arguments and is restored in onCreate, before onCreateView and onResume read it. Each
 * link button carries its URL in the view tag, set by link(), and one onClick serves them all. The
 * archive button posts a LoadFragment with the section's ArchivosFragment; any other button opens
 * its tag's URL with ACTION_VIEW.
 */
package com.raldatia.doubleaccion.theProgram;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelin.navdrawer.events.DisplayHomeAsUpEnabled;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.utils.Utils;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.archives.ArchivosFragment;
import com.raldatia.doubleaccion.data.Omniture;
import com.raldatia.doubleaccion.data.events.LoadFragment;
import com.raldatia.doubleaccion.data.structures.Section;

import org.parceler.Parcels;

/**
 * A show's page: banner, synopsis, characters, its social networks and app, and its archive.
 */
public class ProgramMainFragment extends BaseFragment implements View.OnClickListener {
    private static final String SECTION_EXTRA = ProgramMainFragment.class.getSimpleName() + "_section";
    private Section section;

    public static ProgramMainFragment newInstance(Section section) {
        ProgramMainFragment f = new ProgramMainFragment();
        Bundle args = new Bundle();
        args.putParcelable(SECTION_EXTRA, Parcels.wrap(section));
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        section = Parcels.unwrap(getArguments().getParcelable(SECTION_EXTRA));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_program_main, container, false);

        Utils.displayImage(section.banner, (ImageView) v.findViewById(R.id.banner), R.drawable.logo_banner, null, config);
        ((TextView) v.findViewById(R.id.title)).setText(section.getName());
        ((TextView) v.findViewById(R.id.program_sinopsis)).setText(section.sinopsis);
        // Characters are filled only when personajesDisplay is exactly "1"; otherwise the layout's
        // own text stays.
        if ("1".equals(section.personajesDisplay))
            ((TextView) v.findViewById(R.id.program_personajes)).setText(section.personajes);

        link(v, R.id.program_facebook, section.facebook);
        link(v, R.id.program_twitter, section.twitter);
        link(v, R.id.program_instagram, section.instagram);
        // The store link comes from section.deep.android.store and counts as absent when either
        // level is null.
        link(v, R.id.program_store, section.deep != null && section.deep.android != null ? section.deep.android.store : null);
        // The archive button is always shown and has no tag; onClick tells it apart by id.
        v.findViewById(R.id.program_archive).setOnClickListener(this);
        return v;
    }

    /**
     * A button is shown only for a link the show has.
     */
    private void link(View v, int id, String url) {
        View button = v.findViewById(id);
        // An empty string hides the button just as null does, and a hidden button gets no
        // listener.
        if (url == null || url.isEmpty()) {
            button.setVisibility(View.GONE);
        } else {
            // onClick parses this tag, so every link button that has a listener also has a URL.
            button.setTag(url);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the page comes back to the front, this puts the show's name in the toolbar and
        // records the page view.
        eventBus.post(new DisplayHomeAsUpEnabled(true, section.getName(), false));
        Omniture.trackStatePrograma(getActivity(), section.getName());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.program_archive)
            eventBus.post(new LoadFragment(ArchivosFragment.newInstance(section, section, false)));
        else
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) view.getTag())));
    }
}
