/*
 * Holds a campaign's show id, events, content id, state and a single base file. Its media list
 * contains the base file only when it is set, and downloading asks each listed file to download
 * itself with the given Config.
 */
package com.zalsanor.core.models;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.enums.CampaignState;
import com.zalsanor.core.utils.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The class who has the data for show a Image/Video ...
 */
public class Campaign extends TWMediaContent {

    @SerializedName("idshow")
    public String idShow;

    @SerializedName("Events")
    public List<Event> events;

    public long contentID;

    /**
     * Starts as DISABLED until other code assigns a different state.
     */
    public CampaignState state = CampaignState.DISABLED;

    public int baseFileId;
    public TWFile baseFile;

    @Override
    public List<TWFile> mediaContents() {
        // A new list is built on every call; it is empty when baseFile is null, so downloading
        // then does nothing.
        List<TWFile> files = new ArrayList<>();
        if (baseFile != null) {
            files.add(baseFile);
        }
        return files;
    }

    @Override
    public void downloadMediaContents(Config config) {
        for (TWFile mediaContent: mediaContents()) {
            mediaContent.downloadFile(config);
        }
    }
}
