package com.zalsanor.baseprojectui.collection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.utils.Config;

import java.util.List;

/**
 * Shows one cell per slot in events, null for an empty slot. ModuleCollection replaces events
 * directly before notifying.
 */
final class ModuleCollectionAdapter extends RecyclerView.Adapter {

    List<Event> events;
    TWSyncroEngine syncroEngine;
    Context context;
    /**
     * Default image for empty cells.
     */
    private TWFile defaultImage;
    private Config config;

    /**
     * @param events      events of the collection, null for empty cells.
     */
    ModuleCollectionAdapter(Context context, List<Event> events, TWFile defaultImage, TWSyncroEngine syncroEngine, Config config) {
        this.context = context;
        this.events = events;
        this.defaultImage = defaultImage;
        this.syncroEngine = syncroEngine;
        this.config = config;
    }

    /**
     * Each cell of the list gets inflated one time and only when you need it.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view:
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.coleccion_row, parent, false);
        // Set the view into a ViewHolder instance:
        return new ViewHolder(row);
    }

    /**
     * The method will bind all the information to the cell view.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final Event event = events.get(i);
        // 1-based slot number, e.g. index 0 shows "1", including for empty cells.
        holder.number.setText("" + (i + 1));

        if (event!=null) {
            Utils.displayImage(R.drawable.module_container_image, event, holder.image, config);
        } else {
            // Empty cells show defaultImage, so it must be set whenever any slot is null.
            Utils.displayImage(defaultImage.url, holder.image, R.drawable.module_container_image, null, config);
        }

        // Set on every bind because holders are recycled. The captured event belongs to this
        // position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (event!=null) {
                    // A filled cell passes its event to the sync engine. An empty one only shows a
                    // toast.
                    syncroEngine.analyzeAwakeUp(event);
                } else {
                    Toast.makeText(context, R.string.coleccion_sin_evento, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * @see RecyclerView.Adapter
     */
    @Override
    public final int getItemCount() {
        // Counts empty slots too, so it equals the configured number of cards.
        return events.size();
    }

    /**
     * The custom {@link android.support.v7.widget.RecyclerView.ViewHolder} implementation for our view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        ImageView image;
        TextView number;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.image = (ImageView) view.findViewById(R.id.coleccion_row_image);
            this.number = (TextView) view.findViewById(R.id.coleccion_row_number);
        }
    }

}
