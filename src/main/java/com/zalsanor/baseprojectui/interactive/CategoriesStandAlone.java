/*
 * Lists a module's categories in a plain ListView, leaving out any flagged isProgram, with a
 * 9-pixel black divider between rows. The module comes from the "module" extra or saved state, as
 * in CategoriesProgram, and is written back on instance save. The list and its CategoryListAdapter
 * are rebuilt on each resume.
 */
package com.zalsanor.baseprojectui.interactive;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.TWModule;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import unnamed.CategoryListAdapter;

public class CategoriesStandAlone extends Module
{
	private ListView listView;
	private TWModule module;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programa_contenido);

		Intent intent = getIntent();
		// Intent extras, when present, replace the restored bundle.
		if (intent!= null)
			savedInstanceState=intent.getExtras();
		if (savedInstanceState != null) 
		{
			this.module = Parcels.unwrap(savedInstanceState.getParcelable("module"));
		}

		setToolbar(module.name);

		listView = (ListView) findViewById(R.id.content_program_list);

		// Both gradient stops are the same opaque black, so the divider is a solid bar.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0xFF000000, 0xFF000000});

		listView.setDivider(gd);
		listView.setDividerHeight(9);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		List<Category> categories = uniqueUserManager.findCategoriesWithFatherId(module.id);
		List<Category> categoriesList = new ArrayList<>();

		for (Category category : categories)
		{
			// Program categories are left out here. Only the remaining categories reach the
			// adapter.
			if (!category.isProgram)
			{
				categoriesList.add(category);
			}
		}

		listView.setAdapter(new CategoryListAdapter(CategoriesStandAlone.this, categoriesList,
				backOfficeRepository, uniqueUserManager, config));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("module", Parcels.wrap(module));
	}
}
