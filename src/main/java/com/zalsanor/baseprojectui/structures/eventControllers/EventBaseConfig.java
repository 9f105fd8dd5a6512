/*
 * Base of the event configs, holding an optional initialImage file name and turning such names
 * into paths under the event's content folder via resolveContentPath, which the ChatConfig getters
 * reuse.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import org.parceler.Parcel;

@Parcel
public class EventBaseConfig {

    @SerializedName("initialImage")
    @Nullable
    String initialImage;

    // Prefixes a file name with the event's content folder; null when no file name is set.
    @Nullable
    static String resolveContentPath(String path, Event event, Config globalConfig) {
        String imagePath = null;
        // An empty name is treated like null; with folder content/ and name start.png the result
        // is content/start.png, joined with no separator added.
        if (path != null && !path.isEmpty()) {
            String resourcesFolder = event.eventContentFile.getFolderContentForFile(globalConfig);
            imagePath = resourcesFolder + path;
        }
        return imagePath;
    }

    public String getInitialImage(Event event, Config config) {
        return resolveContentPath(initialImage, event, config);
    }
}
