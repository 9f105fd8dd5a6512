package com.zalsanor.core.structures;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.TWFile;

import java.util.List;

/**
 * Representation of the JSON message used to sent the campaigns
 */
public class CampaingsResponse {

    /**
     * Campaigns and files sit under the "configuration" key, not at the top level.
     */
    @SerializedName("configuration") public CampaingConfiguration campaingConfiguration;

    /**
     * Contains the mapping of campaigns and their associated files
     */
    public class CampaingConfiguration {

        /**
         * The JSON key is spelled "campaings"; the annotation must keep that spelling, while the
         * field name can change freely.
         */
        @SerializedName("campaings") public List<Campaign> campaigns;
        @SerializedName("files") public List<TWFile> files;
    }
}
