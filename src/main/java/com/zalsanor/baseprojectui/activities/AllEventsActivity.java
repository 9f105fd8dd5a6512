/*
 * Builds a full-screen list at creation from the sync engine's events. The adapter gets the
 * current campaign's id and the next event's id so it can mark them, plus the engine and config
 * for launching an event.
 */
package com.zalsanor.baseprojectui.activities;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.adapters.AllEventsAdapter;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Event;

/**
 * Debug tool: every event the sync engine holds, the current campaign's tinted and the next event
 * highlighted. A tap launches an event.
 */
public class AllEventsActivity extends Module {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(getString(R.string.all_events_title));
        Campaign campaign = syncroEngine.getCurrentCampaign();
        // A null pair means there is no next event, and 0 is passed in place of its id; a missing
        // campaign is handled the same way.
        Pair<Event, Long> next = nextEventInMillis(true);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AllEventsAdapter(this, syncroEngine.getAllEvents(), campaign == null ? 0 : campaign.id,
                next == null ? 0 : next.first.id, syncroEngine, config));
        setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
