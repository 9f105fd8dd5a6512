package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for a video to share on Facebook; the share dialog stand-in shows nothing, so nothing
 * of it is kept.
 */
public final class ShareVideo {
    public static final class Builder {
        public Builder setLocalUrl(Uri localUrl) {
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo();
        }
    }
}
