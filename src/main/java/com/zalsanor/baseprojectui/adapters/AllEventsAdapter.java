/*
 * Binds a list of events into RecyclerView rows, and each row shows an image, a campaign label, a
 * title, a start–end time, ids and a type. onCreateViewHolder inflates all_events_row, and
 * ViewHolder caches its child views. onBindViewHolder then fills those views from the event at
 * that position and looks up the event's campaign through syncroEngine. A row gets a tinted
 * background when its campaign id matches currentCampaignId, primary-coloured text when its event
 * id equals nextEventId, and a campaign label only where campaignRef differs from the row above.
 * Tapping a row passes its event to syncroEngine.analyzeAwakeUp.
 */
package com.zalsanor.baseprojectui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import java.util.List;
import java.util.Locale;

/**
 * Visualizar todos los eventos
 */
public class AllEventsAdapter extends RecyclerView.Adapter<AllEventsAdapter.ViewHolder> {

    private Context context;

    /**
     * The list is held by reference. Its order drives the campaign-label grouping, because each
     * row compares itself with the event just above it.
     */
    private List<Event> events;
    /**
     * This value is compared with the looked-up campaign's id to choose the background. A campaign
     * that is not found counts as id 0, so a value of 0 here also tints rows whose campaign lookup
     * fails.
     */
    private int currentCampaignId;
    /**
     * This is the event id whose row gets highlighted text. If no event has this id, no row is
     * highlighted.
     */
    private int nextEventId;

    private TWSyncroEngine syncroEngine;
    private Config config;

    /**
     * Only stores the list and the ids used for background and highlight; nothing is drawn until
     * RecyclerView binds rows.
     */
    public AllEventsAdapter(Context context, List<Event> eventos, int currentIdCampaign, int idNextEvent, TWSyncroEngine syncroEngine, Config config) {
        this.context = context;
        this.events = eventos;
        this.currentCampaignId = currentIdCampaign;
        this.nextEventId = idNextEvent;

        this.syncroEngine = syncroEngine;
        this.config = config;
    }

    @Override
    public AllEventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_events_row, parent, false);
        return new AllEventsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AllEventsAdapter.ViewHolder holder, int position) {
        final Event evento = this.events.get(position);
        // The campaign is treated as possibly null, and each use below checks it before reading id
        // or name.
        final Campaign campaing = syncroEngine.getCampaign(evento.campaignRef);

        // Color de fondo
        if (this.currentCampaignId == (campaing != null ? campaing.id : 0)) {
            // Both branches set the background because RecyclerView reuses holders. Setting only
            // one would leave a recycled row with the previous event's background.
            holder.fondo.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent_blue_events_testing));
        } else {
            holder.fondo.setBackgroundResource(R.drawable.bg_button_white);
        }

        // Si tiene Tags mostrar icono con opciones
        if ((evento.viewedTags != null && !evento.viewedTags.isEmpty()) ||
                (evento.savedTags != null && !evento.savedTags.isEmpty()) ||
                (evento.sharedTags != null && !evento.sharedTags.isEmpty()) ||
                (evento.condition != null && !evento.condition.isEmpty())) {
            // The icon and its listener are set only when at least one tag field or the condition
            // is non-empty. The popup adds one item per non-empty field, so it always gains at
            // least one entry.
            holder.imgTags.setVisibility(View.VISIBLE);
            holder.imgTags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(view.getContext(), view);
                    popup.inflate(R.menu.testing_tags_overflow);
                    Menu menu = popup.getMenu();
                    if (evento.viewedTags != null && !evento.viewedTags.isEmpty()) {
                        menu.add("TagV: " + evento.viewedTags);
                    }
                    if (evento.savedTags != null && !evento.savedTags.isEmpty()) {
                        menu.add("TagG: " + evento.savedTags);
                    }
                    if (evento.sharedTags != null && !evento.sharedTags.isEmpty()) {
                        menu.add("TagC: " + evento.sharedTags);
                    }
                    if (evento.condition != null && !evento.condition.isEmpty()) {
                        menu.add("Cond: " + evento.condition);
                    }
                    popup.show();
                }
            });
        } else {
            holder.imgTags.setVisibility(View.GONE);
        }

        // Imagen
        Utils.displayImage(R.drawable.event_image, evento, holder.imagen, this.config);

        // Only an extra-info value of exactly "1" shows the auto-save icon, and any other value
        // hides it.
        if (evento.getExtraInfo().equals("1")) {
            holder.imgAutoSave.setVisibility(View.VISIBLE);
        } else {
            holder.imgAutoSave.setVisibility(View.GONE);
        }

        // Campaign reference
        holder.campaign.setVisibility(View.VISIBLE);
        // The label is made visible first so that a holder hidden for an earlier row shows it
        // again. Row 0 always shows the label, and later rows hide it when campaignRef equals the
        // previous event's. For example, refs 4, 4, 7 label rows 0 and 2 only.
        switch (position) {
            case 0: // El primer elemento
                if (campaing != null)
                    holder.campaign.setText(evento.campaignRef + " - " + campaing.name);
                else
                    holder.campaign.setText("" + evento.campaignRef);
                break;
            default: // El resto
                // Ocultar el texto de la campaña si no ha cambiado
                Event eventoPrev = this.events.get(position - 1);
                if (evento.campaignRef != eventoPrev.campaignRef) {
                    if (campaing != null)
                        holder.campaign.setText(evento.campaignRef + " - " + campaing.name);
                    else
                        holder.campaign.setText("" + evento.campaignRef);
                } else {
                    // Ocultar
                    holder.campaign.setVisibility(View.GONE);
                }
        }

        // Poner color resaltado si es el siguiente evento
        if (evento.id == this.nextEventId) {
            // Every coloured text view is set in both branches, so a recycled holder drops the
            // highlight of the event it showed before.
            holder.titulo.setTextColor(ContextCompat.getColor(this.context, R.color.color_primary));
            holder.time.setTextColor(ContextCompat.getColor(this.context, R.color.color_primary));
            holder.eventId.setTextColor(ContextCompat.getColor(this.context, R.color.color_primary));
            holder.contentId.setTextColor(ContextCompat.getColor(this.context, R.color.color_primary));
            holder.type.setTextColor(ContextCompat.getColor(this.context, R.color.color_primary));
        } else {
            holder.titulo.setTextColor(ContextCompat.getColor(this.context, R.color.grey_dark));
            holder.time.setTextColor(ContextCompat.getColor(this.context, R.color.grey_med_b));
            holder.eventId.setTextColor(ContextCompat.getColor(this.context, R.color.grey_med_b));
            holder.contentId.setTextColor(ContextCompat.getColor(this.context, R.color.grey_med_b));
            holder.type.setTextColor(ContextCompat.getColor(this.context, R.color.grey_med_b));
        }

        // Título
        holder.titulo.setText(evento.name);

        // Calcular minutos y segundos de inicio y fin
        int minutosInicio = (evento.startAt%3600)/60;
        // startAt and endAt are split as seconds, and whole hours are dropped. For example, 3725
        // gives (3725%3600)/60 = 2 minutes and 3725%60 = 5 seconds, shown as 02:05.
        int segundosInicio = evento.startAt%60;
        int minutosFin = (evento.endAt%3600)/60;
        int segundosFin = evento.endAt%60;
        String strInicio = String.format(Locale.getDefault(),"%02d:%02d", minutosInicio, segundosInicio);
        String strFin = String.format(Locale.getDefault(), "%02d:%02d", minutosFin, segundosFin);
        holder.time.setText(String.format("%s - %s", strInicio, strFin));

        // ID
        holder.eventId.setText("" + evento.id);
        holder.contentId.setText("" + evento.eventContentId);

        // Tipo
        holder.type.setText(evento.getEventType().toString());

        // Listeners
        holder.fondo.setOnClickListener(new View.OnClickListener() {
            // A new listener is attached on every bind, so the captured event always matches the
            // row currently shown.
            @Override
            public void onClick(View view) {
                syncroEngine.analyzeAwakeUp(evento);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.events.size();
    }

    /**
     * Looks up each child view of all_events_row once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public RelativeLayout fondo;

        public ImageView imagen;
        public TextView campaign;
        public TextView titulo;
        public TextView time;
        public TextView eventId;
        public TextView type;
        public TextView contentId;
        public ImageView imgAutoSave;
        public ImageView imgTags;

        public ViewHolder(View v) {
            super(v);
            this.view = v;
            this.fondo = (RelativeLayout) v.findViewById(R.id.eventos_row_fondo);
            this.imagen = (ImageView) v.findViewById(R.id.eventos_row_imagen);
            this.campaign = (TextView) v.findViewById(R.id.eventos_row_campaign);
            this.titulo = (TextView) v.findViewById(R.id.eventos_row_titulo);
            this.time = (TextView) v.findViewById(R.id.eventos_row_time);
            this.eventId = (TextView) v.findViewById(R.id.eventos_row_id);
            this.type = (TextView) v.findViewById(R.id.eventos_row_type);
            this.contentId = (TextView) v.findViewById(R.id.eventos_row_contentid);
            this.imgAutoSave = (ImageView) v.findViewById(R.id.eventos_row_img_auto_save);
            this.imgTags = (ImageView) v.findViewById(R.id.eventos_row_img_tags);
        }
    }
}
