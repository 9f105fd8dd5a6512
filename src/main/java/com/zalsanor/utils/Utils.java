/*
 * displayImage builds Universal Image Loader options that cache in memory and on disk. When
 * defaultImage is given, it becomes the loading, empty and failure image. The uri passes through
 * toImageUri first, so plain file paths load as files. A listener that is not null receives the
 * loader's callbacks.
 */
package com.zalsanor.utils;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image helpers of this library, over the core SDK's (convertToPx and the rest). Images load
 * through Universal Image Loader, which the application must have initialised.
 */
public class Utils extends com.zalsanor.core.utils.Utils {

    /**
     * Shows the image at uri, an URL or an absolute file path. defaultImage, when given, is shown
     * while loading, for a null or empty uri and when loading fails.
     */
    public static void displayImage(@Nullable String uri, ImageView imageView, @Nullable Integer defaultImage,
                                    @Nullable ImageLoadingListener listener) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (defaultImage != null) {
            options.showImageOnLoading(defaultImage)
                    .showImageForEmptyUri(defaultImage)
                    .showImageOnFail(defaultImage);
        }
        ImageLoader.getInstance().displayImage(toImageUri(uri), imageView, options.build(), listener);
    }

    /**
     * Universal Image Loader reads files only through "file://" URIs.
     */
    public static String toImageUri(@Nullable String uri) {
        return uri != null && uri.startsWith("/") ? "file://" + uri : uri;
    }
}
