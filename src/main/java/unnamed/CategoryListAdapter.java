/*
 * Adapter over the list it is given: size, items and item ids come straight from that list, and
 * each id is the category's id. getView reuses or inflates a row, fills its title, subtitle and
 * image, and attaches a click listener bound to that row's category. On a click, the view is
 * reported to the back office. The events container class for the activity is then looked up, and
 * the category's child events are checked before an Intent is started.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.enums.ClickType;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.utils.Config;

import java.util.List;

import org.parceler.Parcels;

/**
 * Rows of categories. A tap counts a category view and opens the category's events in the events
 * container, as a module of the category's id and name.
 */
public class CategoryListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Category> categories;
    private final BackOfficeRepository backOfficeRepository;
    private final SQLUniqueUserManager uniqueUserManager;
    private final Config config;

    public CategoryListAdapter(Activity activity, List<Category> categories, BackOfficeRepository backOfficeRepository,
                               SQLUniqueUserManager uniqueUserManager, Config config) {
        this.activity = activity;
        this.categories = categories;
        this.backOfficeRepository = backOfficeRepository;
        this.uniqueUserManager = uniqueUserManager;
        this.config = config;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return categories.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Every field and the click listener are set again
        // below, so nothing from the row's previous category remains.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.programa_contenido_row, parent, false);
        }
        final Category category = categories.get(position);
        ((TextView) convertView.findViewById(R.id.events_row_title)).setText(category.name);
        ((TextView) convertView.findViewById(R.id.events_row_desc)).setText(category.subName);
        Utils.displayImage(R.drawable.module_container_image, category,
                (ImageView) convertView.findViewById(R.id.events_row_img), config);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reported before the checks, so a tap counts even when a toast follows instead of
                // navigation.
                backOfficeRepository.didView(ClickType.CATEGORY, category);
                Class<?> eventsContainer = HierarchyClassUtils.getEventsContainerClass(activity);
                // A toast is shown when this activity has no events container, or when no events
                // have the category's id as their father id.
                if (eventsContainer == null || uniqueUserManager.findEventsWithFatherId(category.id).isEmpty()) {
                    Toast.makeText(activity, R.string.no_events_availables, Toast.LENGTH_SHORT).show();
                    return;
                }
                TWModule module = new TWModule(category.id);
                module.name = category.name;
                Intent intent = new Intent(activity, eventsContainer);
                // Parcels.wrap makes the TWModule parcelable for the Intent; the started activity
                // must read it under the key "module".
                intent.putExtra("module", Parcels.wrap(module));
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
