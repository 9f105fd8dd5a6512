/*
 * Shows a titleless dialog that lists program episodes. On view creation, the licence URL from the
 * sync engine is split into a base and a path and passed to the repository's getProgramas request.
 * When a ProgramaList event arrives, every episode of every program becomes a SectionListItem
 * tagged with its program name. setListView then wraps these items in an EpisodeAdapter inside a
 * ProgramasDialogAdapter on the section list view.
 */
package com.raldatia.doubleaccion.cartela.programas;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalsanor.baseprojectui.dialogs.BaseDialogFragment;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.commonUI.SectionListItem;
import com.raldatia.doubleaccion.data.DAAdvertisementsRepository;
import com.raldatia.doubleaccion.data.events.ProgramaList;
import com.raldatia.doubleaccion.data.models.ListaProgramasResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ProgramasDialogFragment extends BaseDialogFragment {
    private static final String tag = ProgramasDialogFragment.class.getSimpleName();
    private LayoutInflater layoutInflater;
    private View rootView;
    private List<SectionListItem> sectionItems;
    final class EpisodeAdapter extends ArrayAdapter<SectionListItem> {

        /**
         * Holds its own reference to the list, so getView reads the same items the ArrayAdapter
         * was built with.
         */
        private final List<SectionListItem> items;

        public EpisodeAdapter(Context context, List<SectionListItem> items) {

            super(context, R.id.eventTitle, items);
            this.items = items;
        }



        @SuppressWarnings("ConstantConditions")
        @Override
        @NonNull
        public final View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = convertView;

            // A recycled row is kept only if it contains an eventTitle view; otherwise a fresh
            // programas_sectionlist_item row is inflated.
            if ((convertView == null) || (view.findViewById(R.id.eventTitle) == null)) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.programas_sectionlist_item, null);
            }

            SectionListItem o = items.get(position);
            if (o != null) {
                // The cast holds because onEvent wraps only Episode objects.
                ListaProgramasResponse.Episode episode = (ListaProgramasResponse.Episode) o.item;

                TextView titleView = (TextView) view.findViewById(R.id.programas_item_title);
                titleView.setText(episode.episode);

                TextView subTitleView = (TextView) view.findViewById(R.id.programas_item_subtitle);
                subTitleView.setText(episode.date);
            }

            return view;
        }
    }

    public static ProgramasDialogFragment newInstance() {
        return new ProgramasDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which is why
        // it comes before inflating the root view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_programas, container, false);
        layoutInflater = inflater;

        String licencia = syncroEngine.getLicencia();
        // If the licence is not a valid URL, the request is skipped and the list is never filled.
        try {
            URL mediaContinuity = new URL(licencia);
            String base =  mediaContinuity.getProtocol().isEmpty() ? "" : mediaContinuity.getProtocol()+"://";
            base +=  mediaContinuity.getAuthority();
            String path = mediaContinuity.getPath();
            DAAdvertisementsRepository.getInstance(eventBus).getProgramas(base, path);
        } catch (MalformedURLException ignored) {
        }

        return rootView;
    }

    public void onEvent(ProgramaList event) {
        List<ListaProgramasResponse.Programa> listaProgramas  = event.detalleContenidos.programas;
         // Each event rebuilds the list from scratch. Program A with two episodes and program B
         // with one give three items in order, A's two and then B's one.
         sectionItems = new ArrayList<>();
        for(ListaProgramasResponse.Programa programa : listaProgramas) {
            for(ListaProgramasResponse.Episode episode : programa.episodes) {
                SectionListItem sectionListItem = new SectionListItem(episode, programa.name);
                sectionItems.add(sectionListItem);
            }
        }
        setListView();
    }

    /**
     * Requires onCreateView to have run, since it uses rootView and the inflater stored there; it
     * replaces any previous adapter on the list view.
     */
    public void setListView(){
        EpisodeAdapter arrayAdapter = new EpisodeAdapter(getActivity(), sectionItems);
        ProgramasDialogAdapter sectionAdapter = new ProgramasDialogAdapter(layoutInflater, arrayAdapter);
        SectionListViewProgramas sectionListViewEvents = (SectionListViewProgramas) rootView.findViewById(R.id.section_list_view);
        sectionListViewEvents.setAdapter(sectionAdapter);
    }
}
