package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for an ad request of Google Ad Manager (see PublisherAdView, which fetches nothing, so
 * nothing of it is kept).
 */
public final class PublisherAdRequest {
    public static final class Builder {
        public Builder addCustomTargeting(String key, String value) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
