/*
 * Shows a module's events in a RecyclerView sorted by campaign and name, with optional
 * swipe-to-dismiss that deletes the event through the sync engine. The module and an optional JSON
 * config array come from intent extras or saved state, and the config is parsed into a Banner.
 * Events load only in finishedPreparingApp. setData then binds a fresh EventsAdapter, and
 * updateEmptyState toggles the empty text and swipe hint. Tapping a row hands its event to the
 * sync engine's analyzeAwakeUp, and subclasses can override setData, setSwipeToDismiss and
 * borrarEvento.
 */
package com.zalsanor.baseprojectui.interactive;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.SwipeableItemClickListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;
import com.hudomju.swipe.adapter.ViewAdapter;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.structures.eventControllers.Banner;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWModule;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class EventsContainer extends Module
{
	private static final String TAG = EventsContainer.class.getSimpleName();
	protected Banner banner;
	protected boolean canDismissInteractiveRow;

	protected List<Event> events;
	protected RecyclerView recyclerView;
	private TextView emptyText;
	private TWModule module;
	private String configJson;
	private LinearLayout swipeBackground;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventos);

		Intent intent = getIntent();
		if (intent!= null)
			savedInstanceState=intent.getExtras();
		if (savedInstanceState != null)
		{
			this.module = Parcels.unwrap(savedInstanceState.getParcelable("module"));
			configJson = savedInstanceState.getString("configJson");

			if (configJson != null)
			{
				try
				{
					// Each element overwrites banner, so only the last entry is kept. A
					// JSONException stops the loop and keeps whatever was parsed before it.
					JSONArray array = new JSONArray(configJson);
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject json = array.getJSONObject(i);

						banner = new Gson().fromJson(json.toString(), Banner.class);
					}
				}
				catch (JSONException ignored)
				{
				}
			}
		}

		// Read once here. It decides both whether rows can be swiped away and whether the swipe
		// hint shows.
		canDismissInteractiveRow = config.isCanDismissInteractiveRow();
		setToolbar(module.name, false);

		recyclerView = (RecyclerView) findViewById(R.id.eventos_recycler);
		swipeBackground = (LinearLayout) findViewById(R.id.listview_desliza_fondo);
		emptyText = (TextView) findViewById(R.id.eventos_text);

		// The two-argument fromHtml exists only from API 24, and the one-argument form is used
		// below that.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
		{
			emptyText.setText(Html.fromHtml(getString(R.string.sin_contenido), Html.FROM_HTML_MODE_LEGACY));
		}
		else
		{
			emptyText.setText(Html.fromHtml(getString(R.string.sin_contenido)));
		}

		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		setSwipeToDismiss();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("module", Parcels.wrap(module));
		outState.putString("configJson", configJson);
	}

	protected void setSwipeToDismiss()
	{
		final SwipeToDismissTouchListener<RecyclerViewAdapter> touchListener = new SwipeToDismissTouchListener<>(
				new RecyclerViewAdapter(recyclerView),
				new SwipeToDismissTouchListener.DismissCallbacks()
				{
					@Override
					public final boolean canDismiss(int position)
					{
						// The same answer holds for every position, so either all rows can be
						// dismissed or none.
						return canDismissInteractiveRow;
					}

					@Override
					public final void onDismiss(ViewAdapter view, int position)
					{
						borrarEvento(position);
					}
				});

		recyclerView.setOnTouchListener(touchListener);
		recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) touchListener.makeScrollListener());
		recyclerView.addOnItemTouchListener(new SwipeableItemClickListener(this, new OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				// Tapping the delete background or icon commits the pending dismissal at once, and
				// the undo text restores it. Any other tap counts as a normal row tap.
				if (view.getId() == R.id.bg_delete || view.getId() == R.id.img_delete)
				{
					touchListener.processPendingDismisses();
				}
				else if (view.getId() == R.id.txt_undo)
				{
					touchListener.undoPendingDismiss();
				}
				else
				{
					// Position indexes the same list the adapter was bound with, so it requires
					// finishedPreparingApp to have loaded events.
					Event event = events.get(position);
					syncroEngine.analyzeAwakeUp(event);
				}
			}
		})
		{
			// Left empty, so a child's request to stop intercepting touches is not passed on by
			// this listener.
			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
			{
			}
		});
	}

	private void updateEmptyState()
	{
		// The swipe hint shows only when exactly one event remains and dismissing is allowed.
		swipeBackground.setVisibility(View.GONE);
		if (events.size() == 0)
		{
			emptyText.setVisibility(View.VISIBLE);
		}
		else
		{
			if (events.size() == 1 && canDismissInteractiveRow)
			{
				swipeBackground.setVisibility(View.VISIBLE);
			}
			emptyText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void finishedPreparingApp()
	{
		super.finishedPreparingApp();

		// Sorted before binding so that EventsAdapter's campaign labels fall on the first row of
		// each campaign run.
		events = uniqueUserManager.findEventsWithFatherId(module.id);
		Collections.sort(events, new Event.EventComparatorCampaignAndName(syncroEngine));
		updateEmptyState();

		setData();
	}

	protected void setData()
	{
		EventsAdapter adapter = new EventsAdapter(events, syncroEngine, config);
		recyclerView.setAdapter(adapter);
	}


	protected void borrarEvento(int position)
	{
		// Out-of-range positions skip the delete, but the list is still rebound and the empty
		// state refreshed.
		if (events.size() > position)
		{
			Event event = events.get(position);
			syncroEngine.deleteEventFromSQL(event);
			events.remove(position);
		}

		// A new adapter is bound rather than notifying the old one, so every row is rebound after
		// a delete.
		setData();
		updateEmptyState();
	}
}
