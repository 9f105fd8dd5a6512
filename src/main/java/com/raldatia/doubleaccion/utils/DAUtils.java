/*
 * Shared helpers. One builds and loads a publisher ad banner from a Logo's ad unit, sizes and
 * targeting. The other launches the tutorial video dialog after recording where it was asked for.
 */
package com.raldatia.doubleaccion.utils;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.commonUI.DAVideoDialogFragment;
import com.raldatia.doubleaccion.data.Omniture;
import com.raldatia.doubleaccion.data.structures.mps.Logo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DAUtils {
    private static final String TAG = DAUtils.class.getSimpleName();

    /**
     * Builds the banner of an ad unit (its id, sizes and custom targeting), places it in the
     * container and loads it. Without a container there is nowhere to show it, and null is
     * returned.
     */
    @Nullable
    public static PublisherAdView getAdView(Logo logo, @Nullable LinearLayout container) {
        if (container == null)
            return null;

        PublisherAdView adView = new PublisherAdView(container.getContext());
        // adUnitGptAdId is used when present; otherwise adunitName is used.
        adView.setAdUnitId(logo.adUnitGptAdId != null ? logo.adUnitGptAdId : logo.adunitName);

        List<AdSize> adSizes = new ArrayList<>();
        if (logo.sizes != null) {
            for (Integer[] size : logo.sizes) {
                // Only well-formed pairs count: [320, 50] becomes a 320 x 50 size, while [320],
                // null or [320, null] is skipped.
                if (size != null && size.length == 2 && size[0] != null && size[1] != null)
                    adSizes.add(new AdSize(size[0], size[1]));
            }
        }
        // With no usable pairs the banner gets an empty size array.
        adView.setAdSizes(adSizes.toArray(new AdSize[adSizes.size()]));

        PublisherAdRequest.Builder request = new PublisherAdRequest.Builder();
        // Each targeting entry becomes one custom targeting key and value on the request.
        if (logo.targeting != null) {
            for (Map.Entry<String, String> entry : logo.targeting.entrySet())
                request.addCustomTargeting(entry.getKey(), entry.getValue());
        }

        // Clearing first means repeated calls on the same container leave a single banner.
        container.removeAllViews();
        container.addView(adView);
        // The load starts only after the view is in the container.
        adView.loadAd(request.build());
        return adView;
    }

    /**
     * Plays the tutorial video; isMenuLateral tells whether it was asked for from the side menu or
     * from the toolbar.
     */
    public static void launchTutorial(FragmentActivity activity, boolean isMenuLateral) {
        // The tracked action tells the side menu from the toolbar; the video is shown the same way
        // in both cases.
        if (isMenuLateral)
            Omniture.trackActionTutorialMenu(activity);
        else
            Omniture.trackActionTutorialActionbar(activity);
        // The dialog is shown under the TAG fragment tag.
        DAVideoDialogFragment.newInstance(activity.getString(R.string.tutorial_video_url), true)
                .show(activity.getSupportFragmentManager(), TAG);
    }
}
