/*
 * Moves a resolver's callbacks onto the main looper, so Resolver.onPayloadResolved and onError run
 * on the UI thread in the order they were posted. There is no enable flag, so every call is
 * delivered.
 */
package com.talbemex.dms.internal;

import android.os.Handler;
import android.os.Looper;

import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.resolver.ResolvedContent;
import com.talbemex.dms.resolver.Resolver;

/**
 * Delivers a resolver's results and errors on the main thread.
 */
public class ResolverNotify {
    /**
     * Bound to the main looper when created, so this object can be built on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Resolver resolver;

    public ResolverNotify(Resolver resolver) {
        this.resolver = resolver;
    }

    public void onPayloadResolved(final ResolvedContent content) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resolver.onPayloadResolved(content);
            }
        });
    }

    public void onError(final Payload payload, final Resolver.ResolveError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resolver.onError(payload, error);
            }
        });
    }
}
