/*
 * Describes a network failure as a NetworkErrorType plus optional extra data of any type; the
 * no-argument constructor uses UNKNOWN_OR_NO_INTERNET_ERROR with no extra info.
 */
package com.zalsanor.core.events;

import android.support.annotation.Nullable;

import com.zalsanor.core.enums.NetworkErrorType;

public class NetworkError {

    public static final String TAG = NetworkError.class.getSimpleName();

    /**
     * May be null, so receivers must check before use.
     */
    @Nullable public Object extraInfo;
    public NetworkErrorType type;

    public NetworkError() {
        this(NetworkErrorType.UNKNOWN_OR_NO_INTERNET_ERROR, null);
    }

    public NetworkError(NetworkErrorType errorType, @Nullable Object extraInfo) {
        this.type = errorType;
        this.extraInfo = extraInfo;
    }
}
