/*
 * Holds one Android Uri in a public field, set at construction.
 */
package com.zalsanor.baseprojectui.structures;

import android.net.Uri;

public class DeepLink {
    public Uri uri;

    public DeepLink(Uri uri) {
        this.uri = uri;
    }
}
