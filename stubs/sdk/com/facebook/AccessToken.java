package com.facebook;

/**
 * Stand-in for Facebook's access token. Facebook's sign-in can't be had: the only token is the one
 * the stand-in's own sign-in (login.LoginManager) gives its test user, kept for the process.
 */
public final class AccessToken {
    /** The one account of the stand-in's Facebook. */
    public static final String TEST_USER_ID = "1000001";

    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    /** The stand-in's tokens don't expire: there is nothing to refresh. */
    public static void refreshCurrentAccessTokenAsync() {
    }
}
