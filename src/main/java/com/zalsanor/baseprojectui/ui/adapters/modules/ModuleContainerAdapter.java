/*
 * RecyclerView adapter that shows one row per TWModule, in list order, with the module's icon and
 * name. Tapping the row background or the icon asks syncroEngine to open that module. The list
 * reference is stored as given, so getItemCount and binding read whatever it holds at that moment.
 */
package com.zalsanor.baseprojectui.ui.adapters.modules;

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
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.utils.Config;

import java.util.List;

public class ModuleContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TWModule> modules;
    private TWSyncroEngine syncroEngine;
    private Config config;

    public ModuleContainerAdapter(List<TWModule> modules, TWSyncroEngine syncroEngine, Config config){
        this.modules = modules;
        this.syncroEngine = syncroEngine;
        this.config = config;
    }

    /**
     * Looks up the row's three child views once per inflated row, so rebinding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView imagen;
        public RelativeLayout fondo;
        public TextView titulo;

        public ViewHolder(View aView) {
            super(aView);
            view = aView;

            fondo = (RelativeLayout) view.findViewById(R.id.listview_row_fondo);
            imagen = (ImageView) view.findViewById(R.id.listview_row_imagen);
            titulo = (TextView) view.findViewById(R.id.listview_row_titulo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.module_container_row, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder listViewHolder, int i) {
        final ViewHolder viewHolder = (ViewHolder) listViewHolder;
        final TWModule module = modules.get(i);

        // Both branches set an image, so a recycled row never keeps the previous module's icon.
        // Without an icon file, the placeholder drawable is shown directly.
        if (module.getIconFile() != null) {
            Utils.displayImage(module.getIconFile().url, viewHolder.imagen, R.drawable.module_container_image, null, config);
        } else {
            viewHolder.imagen.setImageResource(R.drawable.module_container_image);
        }

        // A new listener is made on every bind so that it captures this position's module, not the
        // one a recycled row showed before.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncroEngine.openModule(module);
            }
        };

        viewHolder.fondo.setOnClickListener(listener);
        viewHolder.imagen.setOnClickListener(listener);
        viewHolder.titulo.setText(module.name);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }
}
