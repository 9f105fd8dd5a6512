/*
 * Binds events to RecyclerView rows showing title, subtitle, image and a campaign label. The label
 * shows the campaign name only on the first row of each run of consecutive events with the same
 * campaign name, so a list sorted by campaign reads as sections. Campaigns are looked up through
 * the sync engine by each event's campaignRef.
 */
package com.zalsanor.baseprojectui.interactive;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder>
{
	private List<Event> events;
	private TWSyncroEngine syncroEngine;
	private Config config;

	public EventsAdapter(List<Event> events, TWSyncroEngine syncroEngine, Config config)
	{
		this.events = events;
		this.syncroEngine = syncroEngine;
		this.config = config;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public final View view;
		public ImageView imagen;
		public TextView title;
		public TextView description;
		public TextView campaign;

		public ViewHolder(View itemView)
		{
			super(itemView);
			view = itemView;

			imagen = (ImageView) itemView.findViewById(R.id.events_row_img);
			title = (TextView) itemView.findViewById(R.id.events_row_title);
			description = (TextView) itemView.findViewById(R.id.events_row_desc);
			campaign = (TextView) itemView.findViewById(R.id.events_row_campaign);
		}
	}

	@Override
	public EventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.eventos_row, parent, false);
		EventsAdapter.ViewHolder vh = new EventsAdapter.ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(EventsAdapter.ViewHolder holder, int position)
	{
		Event event = events.get(position);
		Event eventPrev = null;
		// The previous event is needed to decide whether this row starts a new campaign run. Row 0
		// has none.
		switch (position)
		{
			case 0:
				break;

			default:
				eventPrev = events.get(position - 1);
				break;
		}

		holder.title.setText(event.name);
		holder.description.setText(event.subName);
		Campaign campaign = syncroEngine.getCampaign(event.campaignRef);
		// A missing campaign yields an empty name, and a null or empty name hides the label.
		String campaignName = "";
		if (campaign != null)
		{
			campaignName = campaign.name;
		}

		if (campaignName != null && !campaignName.isEmpty())
		{
			// Visibility is set on every path because holders are recycled and may carry a
			// previous row's state.
			holder.campaign.setVisibility(View.VISIBLE);
			switch (position)
			{
				case 0:
					holder.campaign.setVisibility(View.VISIBLE);
					holder.campaign.setText(campaignName);
					break;

				default:
					String campaniaNamePrev;
					Campaign campaignPrev = syncroEngine.getCampaign(eventPrev.campaignRef);
					if (campaignPrev != null)
					{
						campaniaNamePrev = campaignPrev.name;
					}
					else
					{
						campaniaNamePrev = "";
					}

					// For campaign names A, A, B, rows 0 and 2 show the label and row 1 hides it.
					// A previous event with no campaign compares as "", so it always differs from
					// a non-empty name.
					if (!campaignName.equals(campaniaNamePrev))
					{
						holder.campaign.setVisibility(View.VISIBLE);
						holder.campaign.setText(campaignName);
					}
					else
					{
						holder.campaign.setVisibility(View.GONE);
					}
					break;
			}
		}
		else
		{
			holder.campaign.setVisibility(View.GONE);
		}

		Utils.displayImage(R.drawable.module_container_image, event, holder.imagen, config);
	}

	@Override
	public int getItemCount()
	{
		return events.size();
	}
}
