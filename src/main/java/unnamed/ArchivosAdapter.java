/*
 * Shows a list of ChildObject items as rows with a title and an image, and turns a tap on a row
 * into navigation. The list mode given to the constructor decides both how each item's image is
 * loaded and what a tap does. A tap on a category posts a LoadFragment event that opens an
 * ArchivosFragment for a child Section, and a tap on an event hands it to the sync engine. The
 * adapter keeps the caller's list itself rather than a copy.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.ChildObject;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.archives.ArchivosFragment;
import com.raldatia.doubleaccion.data.events.LoadFragment;
import com.raldatia.doubleaccion.data.structures.Section;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ArchivosAdapter extends RecyclerView.Adapter {

    private static final String TAG = ArchivosAdapter.class.getSimpleName();
    private final List<ChildObject> items;
    private final int archiveType;
    private TWSyncroEngine syncroEngine;
    private EventBus eventBus;
    private Config config;
    private Section section;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildViewHolder viewHolder = (ChildViewHolder) holder;
        ChildObject item = items.get(position);
        // A "|" in the name becomes a line break, so a name "A|B" shows as two lines.
        viewHolder.title.setText(item.name.replace("|", "\n"));
        // Stored so the click handler acts on the item currently bound, since a recycled holder
        // gets a new item on each bind.
        viewHolder.item = item;
        // archiveType must match the items' runtime type, or the cast throws ClassCastException;
        // any other value skips image loading, so a recycled row keeps the image from its previous
        // item.
        switch (archiveType) {
            case ListMode.CATEGORY:
                Utils.displayImage(R.drawable.logo_banner, (Category) item, viewHolder.image, config);
                break;
            case ListMode.EVENT:
                Utils.displayImage(R.drawable.logo_banner, (Event) item, viewHolder.image, config);
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_text2, parent, false);
        // Every holder shares the same section, mode, engine and bus; only item differs per row,
        // and it is set in onBindViewHolder.
        return new ChildViewHolder(section, view, archiveType, syncroEngine, eventBus);
    }

    public ArchivosAdapter(Section section, List<ChildObject> elementos, int tipoArchivo, TWSyncroEngine syncroEngine, EventBus eventBus, Config config) {
        this.section = section;
        this.items = elementos;
        this.archiveType = tipoArchivo;
        this.syncroEngine = syncroEngine;
        this.eventBus = eventBus;
        this.config = config;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Row holder that owns the click handling; it needs item set by onBindViewHolder before any
     * click.
     */
    static final class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ChildObject item;
        private TextView title;
        private ImageView image;
        private int archiveType;
        private Section section;
        private TWSyncroEngine syncroEngine;
        private EventBus eventBus;

        ChildViewHolder(Section section, View itemView, int tipoArchivo, TWSyncroEngine syncroEngine, EventBus eventBus) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.main_image);
            archiveType = tipoArchivo;
            this.section = section;
            this.syncroEngine = syncroEngine;
            this.eventBus = eventBus;
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            switch (archiveType) {
                case ListMode.CATEGORY:
                    // The child Section takes its show text from the item's name and its
                    // contentModule from the item's id; the adapter's section goes along as the
                    // first argument.
                    Section s = new Section();
                    s.show = item.name;
                    s.contentModule = item.id;
                    eventBus.post(new LoadFragment(ArchivosFragment.newInstance(section, s, true)));
                    break;
                case ListMode.EVENT:
                    // Events go to the sync engine instead of opening a fragment, so nothing is
                    // posted on the bus in this mode.
                    syncroEngine.analyzeAwakeUp((Event) item);
                    break;
            }
        }
    }

    // Kinds of archive list the adapter can show
    public static final class ListMode {

        public static final int EVENT = 1;
        public static final int CATEGORY = 2;
        private static final int[] VALUES = new int[]{EVENT, CATEGORY};

        public static int[] values() {
            // A copy is returned so callers cannot change the shared array.
            return VALUES.clone();
        }

        protected ListMode() {
        }

    }
}
