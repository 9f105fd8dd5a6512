package com.facebook;

/**
 * Stand-in for Facebook's access token. Facebook's sign-in can't be had and nothing logs in
 * through this stand-in, so there is never a current token.
 */
public final class AccessToken {
    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    /** With no token there is nothing to refresh. */
    public static void refreshCurrentAccessTokenAsync() {
    }
}
