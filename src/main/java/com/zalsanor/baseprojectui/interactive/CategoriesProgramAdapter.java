/*
 * Backs the expandable list with categories as groups and a parallel list of event lists as
 * children, where events index i belongs to category i. Group clicks are intercepted so that
 * opening a group collapses the last one the user clicked and scrolls the tapped header.
 * Expanding, collapsing and tapping a child update CategoriesProgram's static selection. Expansion
 * also reports a category view to the back office, and child taps post a
 * DispatchViewControllerForEvent on the event bus. Group icons are decoded from the first file in
 * the icon's folder and cached in an LRU cache keyed by icon file id.
 */
package com.zalsanor.baseprojectui.interactive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.enums.ClickType;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoriesProgramAdapter extends BaseExpandableListAdapter
{
	/**
	 * Starts at 0, so the first click on another group collapses group 0 whether or not it was
	 * open.
	 */
	private int lastExpandedGroup;
	private List<Category> categories = new ArrayList<>();
	private List<List<Event>> events = new ArrayList<>();
	private BackOfficeRepository backOfficeRepository;
	private EventBus eventBus;
	private Config config;
	/**
	 * Set by the caller after construction; it must be set before the list asks for any view.
	 */
	LayoutInflater inflater;
	private final LruCache<Integer, Bitmap> imageCache;

	CategoriesProgramAdapter(ExpandableListView expandableList, List<Category> categories, List<List<Event>> events, BackOfficeRepository backOfficeRepository, EventBus eventBus, Config config)
	{
		this.categories = categories;
		this.events = events;
		this.backOfficeRepository = backOfficeRepository;
		this.eventBus = eventBus;
		this.config = config;

		// The budget is in kilobytes: an eighth of the max heap, divided by 1024. For example, a
		// 256 MB heap gives 32768 KB. sizeOf must use the same unit.
		final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		imageCache = new LruCache<Integer, Bitmap>(cacheSize)
		{
			@Override
			protected final int sizeOf(final Integer key, final Bitmap bitmap)
			{
				// Converts bitmap bytes to kilobytes to match the budget. For example, a 200x200
				// ARGB_8888 bitmap is 800 row bytes * 200 = 160000 bytes, which counts as 156.
				// Bitmaps under 1024 bytes count as 0.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};

		expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				// Clicking the group that is already open skips this collapse and only toggles it
				// below.
				if (lastExpandedGroup != groupPosition)
				{
					parent.collapseGroup(lastExpandedGroup);
				}

				// The API 11 call pins the header to the top over 200 ms. Older devices only
				// scroll it into view.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					parent.smoothScrollToPositionFromTop(groupPosition, 0, 200);
				}
				else
				{
					parent.smoothScrollToPosition(groupPosition);
				}

				if (parent.isGroupExpanded(groupPosition))
				{
					parent.collapseGroup(groupPosition);
				}
				else
				{
					parent.expandGroup(groupPosition);
				}

				lastExpandedGroup = groupPosition;
				// Returning true stops the list's own toggle, since expand and collapse are
				// already done here.
				return true;
			}
		});
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Returns null and id 0; the row views read the lists directly instead of going through
		// getChild.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.programa_contenido_eventos_row, null);
		}

		// Group and child positions index the parallel events list directly.
		final Event event = events.get(groupPosition).get(childPosition);

		TextView title = (TextView) convertView.findViewById(R.id.events_row_title);
		title.setText(event.name);

		TextView desc = (TextView) convertView.findViewById(R.id.events_row_desc);
		desc.setText(event.subName);

		ImageView imageView = (ImageView) convertView.findViewById(R.id.events_row_img);
		Utils.displayImage(R.drawable.module_container_image, event, imageView, config);

		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				// The position is recorded before posting, so when CategoriesProgram resumes it
				// reopens this group and scrolls to this row.
				CategoriesProgram.selectedGroup = groupPosition;
				CategoriesProgram.selectedChild = childPosition;

				eventBus.post(new DispatchViewControllerForEvent(event));
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return events.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return null;
	}

	@Override
	public int getGroupCount()
	{
		return categories.size();
	}

	@Override
	public void onGroupCollapsed(int groupPosition)
	{
		// Also runs when onGroupClick collapses the previous group, so the selection follows
		// whichever group is open.
		CategoriesProgram.selectedGroup = -1;
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition)
	{
		CategoriesProgram.selectedGroup = groupPosition;
		// Every expansion, including the one onResume does to restore a selection, reports a
		// CATEGORY view.
		backOfficeRepository.didView(ClickType.CATEGORY, categories.get(groupPosition));
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.programa_contenido_row, null);
		}

		Category category = categories.get(groupPosition);
		TextView title = (TextView) convertView.findViewById(R.id.events_row_title);
		title.setText(category.name);

		TextView desc = (TextView) convertView.findViewById(R.id.events_row_desc);
		desc.setText(category.subName);

		File folderCategoryContentFiles = null;
		ImageView imageView = (ImageView) convertView.findViewById(R.id.events_row_img);
		// Cache keyed by the icon file id, not by group position.
		Bitmap bitmap = getCachedBitmap(category.iconFile.id);
		if (bitmap == null)
		{
			String path = category.iconFile.getFolderContentForFile(config);
			folderCategoryContentFiles = new File(path);
			// listFiles returns null when the path is not a readable directory. In that case
			// bitmap stays null and the ImageView is cleared.
			File[] files = folderCategoryContentFiles.listFiles();

			if (files != null && files.length > 0)
			{
				File imagenFile = files[0];
				if (imagenFile.exists())
				{
					// decodeFile returns null for an undecodable file. Such a result is not
					// cached, so it is tried again on the next bind.
					bitmap = BitmapFactory.decodeFile(imagenFile.getAbsolutePath());
				}

				int category_id = category.iconFile.id;
				Bitmap bitmapCache = getCachedBitmap(category_id);
				if (bitmapCache == null && bitmap != null)
				{
					imageCache.put(category_id, bitmap);
				}
			}
		}
		imageView.setImageBitmap(bitmap);

		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Children are not selectable, yet taps still reach each row's own OnClickListener set in
		// getChildView.
		return false;
	}

	private Bitmap getCachedBitmap(int key)
	{
		return imageCache.get(key);
	}
}
