package com.zalsanor.core.events;

import com.zalsanor.core.models.Campaign;

/**
 * Dispatch when a Campain has to be displayed
 */

public class WakeUpCampaign  {

    /**
     * The campaign is stored in currentCampaing as passed, without a copy.
     */
    public WakeUpCampaign(Campaign payload) {
        this.currentCampaing = payload;
    }

    public Campaign currentCampaing;
}
