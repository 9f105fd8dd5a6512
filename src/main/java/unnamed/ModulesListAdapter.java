/*
 * Lists TWModule entries as rows with a name and an image, ordered by TWModule.ModuleComparator. A
 * tap shows a loading dialog through the host activity, asks BackOfficeRepository for the module's
 * configuration, and in the callback builds a Section from the module and the first configuration
 * object. That Section is then posted on the EventBus inside a LoadFragment that wraps a new
 * ArchivosFragment.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.interfaces.ModuleConfigCallback;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.structures.ModuleConfig;
import com.zalsanor.core.utils.Config;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.archives.ArchivosFragment;
import com.raldatia.doubleaccion.data.events.LoadFragment;
import com.raldatia.doubleaccion.data.structures.ImageText;
import com.raldatia.doubleaccion.data.structures.Section;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModulesListAdapter extends RecyclerView.Adapter {

    private List<TWModule> modules;
    private EventBus eventBus;
    private Config config;
    private BackOfficeRepository backOfficeRepository;
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ModuleViewHolder viewHolder = (ModuleViewHolder) holder;
        TWModule module = modules.get(position);
        // ImageText only pairs the name and image here; its fields are read straight back.
        ImageText item = new ImageText(module.getName(), module.getImage());
        // Kept on the holder so the click handler and the config callback know which module the
        // row shows.
        viewHolder.module = module;
        viewHolder.title.setText(item.title);
        Utils.displayImage(item.image, viewHolder.image, R.drawable.logo_banner, null, config);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_row, parent, false);
        return new ModuleViewHolder(view, eventBus, backOfficeRepository, activity);
    }

    public ModulesListAdapter(List<TWModule> model, EventBus eventBus, Config config, BackOfficeRepository backOfficeRepository, Activity activity) {
        this.eventBus = eventBus;
        this.config = config;
        this.backOfficeRepository = backOfficeRepository;
        this.activity = activity;
        // Sorting a copy leaves the caller's list in its own order, and later changes to that list
        // do not reach this adapter.
        List<TWModule> mod = new ArrayList<>();
        mod.addAll(model);
        Collections.sort(mod, new TWModule.ModuleComparator());
        this.modules = mod;
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }


    static final class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title;
        private ImageView image;
        private EventBus eventBus;
        private BackOfficeRepository backOfficeRepository;
        private Activity activity;
        /**
         * Set by onBindViewHolder; it must be set before a click, since both the callback and
         * getModule read it.
         */
        public TWModule module;

        ModuleViewHolder(View itemView, EventBus eventBus, BackOfficeRepository backOfficeRepository, Activity activity) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.main_image);
            this.eventBus = eventBus;
            this.backOfficeRepository = backOfficeRepository;
            this.activity = activity;
            itemView.setOnClickListener(this);
        }

        /**
         * The activity must be a Module, or the cast throws ClassCastException before any request
         * is made.
         */
        @Override
        public final void onClick(View view) {
            ((Module) activity).startDialog(activity.getString(R.string.loading));
            // The callback reads module when the response arrives, not when the row was tapped, so
            // a holder rebound in between builds its Section from the new module.
            backOfficeRepository.getModuleConfig(new ModuleConfigCallback() {
                @Override
                public final void onModuleConfig(@NonNull ModuleConfig moduleConfig) {
                    Section s = new Section();
                    // id and contentModule both take the module id, so the opened fragment sees
                    // the module as both its section and its content.
                    s.id = module.getModuleId();
                    s.position = module.position;
                    s.contentModule = module.getModuleId();
                    s.img = module.getImage();
                    // With no configuration, or when index 0 is missing or is not an object
                    // (optJSONObject returns null), the Section is still posted with adname, show
                    // and banner unset.
                    if (moduleConfig.configuration != null) {
                        JSONObject configuracion = moduleConfig.configuration.optJSONObject(0);
                        if (configuracion != null) {
                            try {
                                // Keys are read in this order, so if "show" is missing, adname
                                // stays set while show and banner stay unset.
                                s.adname = configuracion.getString("adname");
                                s.show = configuracion.getString("show");
                                s.banner = configuracion.getString("banner");
                            } catch (JSONException e) {
                                // A missing key leaves the remaining section fields unset
                            }
                        }
                    }
                    // The same Section goes in as both of the first two arguments, with false
                    // where the category tap in ArchivosAdapter passes true.
                    eventBus.post(new LoadFragment(ArchivosFragment.newInstance(s, s, false)));
                }

                @NonNull
                @Override
                public final TWModule getModule() {
                    return module;
                }
            });

        }
    }
}
