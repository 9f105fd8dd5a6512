package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for Google Ad Manager's banner view; the ad service can't be had and nothing is
 * fetched. Loading an ad shows a placeholder instead: a grey box with the word "Publicidad", the
 * size of the first ad size given.
 */
public class PublisherAdView extends FrameLayout {
    private final TextView placeholder;
    private AdSize[] adSizes;

    public PublisherAdView(Context context) {
        this(context, null);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholder = new TextView(context);
        placeholder.setText("Publicidad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.GRAY);
        placeholder.setVisibility(View.GONE);
        addView(placeholder);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    /**
     * With no ad sizes set, the placeholder still shows, at its own size, and the unset ad unit id
     * is not checked; Google's view throws IllegalStateException when either is missing.
     */
    public void loadAd(PublisherAdRequest request) {
        if (adSizes != null && adSizes.length > 0) {
            float density = getResources().getDisplayMetrics().density;
            placeholder.setLayoutParams(new LayoutParams(Math.round(adSizes[0].getWidth() * density),
                    Math.round(adSizes[0].getHeight() * density), Gravity.CENTER));
        }
        placeholder.setVisibility(View.VISIBLE);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        removeAllViews();
    }
}
