package com.raldatia.doubleaccion.commonUI;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * Interface used to get Facebook callback to share information to this social network.
 */
public interface FacebookInterface {
    /**
     * The host performs the login and reports back through the callback, so the fragment can share
     * after onSuccess.
     */
    void loginFacebook(final FacebookCallback<LoginResult> callback);
}
