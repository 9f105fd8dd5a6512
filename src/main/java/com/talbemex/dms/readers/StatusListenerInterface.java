package com.talbemex.dms.readers;

/**
 * interface class for status listeners that pass post/pre processing frames and metadata.
 */
public interface StatusListenerInterface {
    /**
     * BaseCaptureReader hands its notifier one shallow copy of the metadata for each notification,
     * the same copy for every listener.
     */
    void onImageOperationComplete(DataDictionary data);
    void onAudioOperationComplete(DataDictionary data);
}
