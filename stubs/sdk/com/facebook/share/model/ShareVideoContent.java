package com.facebook.share.model;

/**
 * Stand-in for the content of a Facebook video share; the share dialog stand-in shows nothing, so
 * nothing of it is kept.
 */
public final class ShareVideoContent {
    public static final class Builder {
        public Builder setVideo(ShareVideo video) {
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent();
        }
    }
}
