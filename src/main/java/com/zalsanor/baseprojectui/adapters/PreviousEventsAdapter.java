/*
 * Shows a list of events as rows with a title, a subtitle and an image, and tapping a row hands
 * its event to syncroEngine.analyzeAwakeUp. updateData can replace the whole list; it swaps the
 * reference and redraws every row. onBindViewHolder and getItemCount always read whichever list is
 * current.
 */
package com.zalsanor.baseprojectui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import java.util.List;

public class PreviousEventsAdapter extends RecyclerView.Adapter<PreviousEventsAdapter.ViewHolder> {

    private List<Event> events;
    private TWSyncroEngine syncroEngine;
    private Config config;

    public PreviousEventsAdapter(List<Event> eventos, TWSyncroEngine syncroEngine, Config config) {
        this.events = eventos;

        this.syncroEngine = syncroEngine;
        this.config = config;
    }

    /**
     * The new list replaces the old one rather than merging with it. notifyDataSetChanged makes
     * RecyclerView rebind all rows, which is needed because the count and the binding read this
     * field directly.
     */
    public void updateData(List<Event> eventos) {
        this.events = eventos;
        notifyDataSetChanged();
    }

    @Override
    public PreviousEventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.previous_event_row, parent, false);
        return new PreviousEventsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PreviousEventsAdapter.ViewHolder holder, int position) {
        final Event evento = this.events.get(position);

        // Textos
        holder.titulo.setText(evento.name);
        holder.descripcion.setText(evento.subName);

        Utils.displayImage(R.drawable.event_image, evento, holder.imagen, this.config);

        // Listeners
        holder.fondo.setOnClickListener(new View.OnClickListener() {
            // The listener is reset on each bind, so a recycled holder dispatches the event it now
            // shows.
            @Override
            public void onClick(View view) {
                PreviousEventsAdapter.this.syncroEngine.analyzeAwakeUp(evento);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.events.size();
    }

    /**
     * Caches the four child views of previous_event_row, so each bind avoids findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public RelativeLayout fondo;

        public ImageView imagen;
        public TextView titulo;
        public TextView descripcion;

        public ViewHolder(View v) {
            super(v);
            this.view = v;
            this.fondo = (RelativeLayout) this.view.findViewById(R.id.eventos_row_fondo);
            this.imagen = (ImageView) this.view.findViewById(R.id.eventos_row_imagen);
            this.titulo = (TextView) this.view.findViewById(R.id.eventos_row_titulo);
            this.descripcion = (TextView) this.view.findViewById(R.id.eventos_row_desc);
        }
    }
}
