package com.fluzo.sdk;

/**
 * Stand-in for the Fluzo SDK (see Fluzo): told how initialize ended.
 */
public interface InitializeListener {
    void fluzoWasInitialized();

    void fluzoCouldNotBeInitialized();
}
