/*
 * Shows a module's categories as an expandable list, each group listing the events under that
 * category, and reopens the last expanded group and tapped event when the screen resumes. The
 * module arrives as a Parcels-wrapped "module" extra and is written back on instance save. The
 * selection lives in static fields that CategoriesProgramAdapter writes on expand, collapse and
 * row tap; onCreate clears them when a different module opens, and onResume reads them after it
 * rebuilds the adapter.
 */
package com.zalsanor.baseprojectui.interactive;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWModule;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class CategoriesProgram extends Module implements ExpandableListView.OnChildClickListener
{
	private ExpandableListView categoriesList;

	/**
	 * -1 means nothing selected. These are static so they outlive the activity, and the adapter
	 * writes them directly.
	 */
	static int selectedGroup = -1;
	static int selectedChild = -1;
	// Module the static selection belongs to.
	static String selectedModuleId;

	private TWModule module;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorias_programa);

		Intent intent = getIntent();
		// Whenever an intent exists its extras replace the restored bundle, so the launch extras
		// win over saved state.
		if (intent!= null)
			savedInstanceState=intent.getExtras();
		if (savedInstanceState != null) 
		{
			this.module = Parcels.unwrap(savedInstanceState.getParcelable("module"));
		}

		// Relies on module having been unwrapped from one of the two bundles above.
		setToolbar(module.name);

		String moduleId = String.valueOf(module.id);
		// Ids are compared as strings. For example, a selection left over from module 7 is dropped
		// when module 9 opens.
		if (!moduleId.equals(selectedModuleId))
		{
			selectedGroup = -1;
			selectedChild = -1;
			selectedModuleId = moduleId;
		}

		categoriesList = (ExpandableListView) findViewById(R.id.categoriesProgramList);

		categoriesList.setDividerHeight(0);
		categoriesList.setDivider(null);
		categoriesList.setGroupIndicator(null);
		categoriesList.setClickable(true);
		categoriesList.setOnChildClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Rebuilt on every resume. events.get(i) must hold the events of categories.get(i),
		// because the adapter indexes both lists with the same group position.
		List<Category> categories = uniqueUserManager.findCategoriesWithFatherId(module.id);
		List<List<Event>> events = new ArrayList<>();
		for (int i = 0; i < categories.size(); i++)
		{
			events.add(uniqueUserManager.findEventsWithFatherId(categories.get(i).id));
		}

		final CategoriesProgramAdapter adapter = new CategoriesProgramAdapter(categoriesList, categories, events, backOfficeRepository, eventBus, config);
		adapter.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		categoriesList.setAdapter(adapter);

		// After one scroll to the tapped row, selectedChild is cleared, so the next resume only
		// reopens the group.
		if (selectedGroup != -1 && selectedChild != -1)
		{
			categoriesList.expandGroup(selectedGroup);
			categoriesList.setSelectedChild(selectedGroup, selectedChild, true);
			selectedChild = -1;
		}
		else if(selectedGroup != -1)
		{
			categoriesList.expandGroup(selectedGroup);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		// Returns false because child taps are handled by the click listener that the adapter sets
		// on each row view.
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("module", Parcels.wrap(module));
	}
}
