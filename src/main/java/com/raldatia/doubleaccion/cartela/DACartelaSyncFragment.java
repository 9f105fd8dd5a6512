/*
 * Shows the synced state of the screen. It tracks the page view, asks the advertisements
 * repository for the synch banner ad, and embeds a sync button and an event countdown timer as
 * child fragments. Once the app is prepared, the current campaign's name is split into program and
 * chapter labels. When banner data arrives for AD_PATH, it becomes a PublisherAdView inside
 * synch_banner, and that view is then paused, resumed and destroyed along with the fragment.
 */
package com.raldatia.doubleaccion.cartela;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalsanor.baseprojectui.fragments.CartelaSyncFragment;
import com.zalsanor.core.models.Campaign;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.data.DAAdvertisementsRepository;
import com.raldatia.doubleaccion.data.Omniture;
import com.raldatia.doubleaccion.data.events.MPSAdsInfoLoaded;
import com.raldatia.doubleaccion.data.structures.mps.Logo;
import com.raldatia.doubleaccion.home.EventCoundownTimer;
import com.raldatia.doubleaccion.syncButton.SyncFragment;
import com.raldatia.doubleaccion.utils.DAUtils;

import java.util.regex.Pattern;

public class DACartelaSyncFragment extends CartelaSyncFragment {
    private static final String tag = DACartelaSyncFragment.class.getSimpleName();
    /**
     * These views are looked up only when the superclass returns a view, so every use checks for
     * null.
     */
    @Nullable
    private LinearLayout synchBanner;
    private PublisherAdView adView;

    public static final String AD_UNIT = "doblebanner";
    public static final String AD_CATEGORY = "doble_app|synch";
    public static final String AD_PATH = "dobleapp|synch";
    @Nullable
    private TextView programText;
    @Nullable
    private TextView chapterText;

    public static DACartelaSyncFragment newInstance() {
        return new DACartelaSyncFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Omniture.trackActionSyncPage(getActivity());
        // The request goes out before the view exists; its answer is handled in onEvent, which
        // accepts only events whose path is AD_PATH.
        DAAdvertisementsRepository.getInstance(eventBus).getAdInfo(AD_PATH, AD_CATEGORY, AD_UNIT);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view != null) {
            synchBanner = (LinearLayout) view.findViewById(R.id.synch_banner);
            programText = (TextView) view.findViewById(R.id.program);
            chapterText = (TextView) view.findViewById(R.id.chapter);
        }
        // Both child fragments replace whatever is in their containers, so recreating the view
        // does not stack duplicates.
        getChildFragmentManager().beginTransaction().replace(R.id.sync_fragment, SyncFragment.newInstance(false), tag + tag).commit();
        getChildFragmentManager().beginTransaction().replace(R.id.event_countdown_timer_container,
                new EventCoundownTimer(), tag + EventCoundownTimer.TAG).commit();
        return view;
    }

    @Override
    protected void finishedPreparingApp() {
        super.finishedPreparingApp();

        Campaign campaign = syncroEngine.getCurrentCampaign();

        if(campaign != null) {
            String name = campaign.name;
            String splitter = "|";
            // Pattern.quote is needed because a bare "|" is a regex alternation of two empty
            // patterns and would split between every character. "Show | Chapter 3" gives "Show "
            // and " Chapter 3", trimmed to "Show" and "Chapter 3"; any parts past the second are
            // ignored.
            String[] program_chapter = name.split(Pattern.quote(splitter));
            // A name without "|" yields one element, so both labels keep their previous text.
            if(program_chapter.length > 1) {
                if(programText != null)
                    programText.setText(program_chapter[0].trim());
                if(chapterText != null)
                    chapterText.setText(program_chapter[1].trim());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null)
            adView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adView != null)
            adView.pause();
    }

    @Override
    public void onDestroy() {
        if(adView != null)
            adView.destroy();
        super.onDestroy();
    }

    public void onEvent(MPSAdsInfoLoaded event) {
        if(event.path.equals(AD_PATH)) {
            // The banner settings come from the doblebanner ad unit of the loaded data, and
            // DAUtils.getAdView builds the ad view from them inside synchBanner.
            Logo logo = event.mpsAdsInfo.dart.params.adunit.doblebanner;
            adView =
                    DAUtils.getAdView(logo, this.synchBanner);
        }
    }
}
