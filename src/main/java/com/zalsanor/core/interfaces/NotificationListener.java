package com.zalsanor.core.interfaces;

import com.zalsanor.core.models.TWMediaContent;

/**
 * Interface used to validated when a TWMediaItem is ready to be used
 */
public interface NotificationListener {

    /**
     * Checks the current active state of the behavior
     * @return the active state (usually if started or if should keep doing work)
     */
    boolean isStarted();

    /**
     * Requests a download for a specific content
     * @param content the content to download
     */
    void downloadContentForObject(TWMediaContent content, boolean download);
}
