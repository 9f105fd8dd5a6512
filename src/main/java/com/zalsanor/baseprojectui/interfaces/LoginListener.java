/*
 * Five actions, one per sign-in or sign-up choice, each left to the hosting screen to carry out.
 */
package com.zalsanor.baseprojectui.interfaces;

/**
 * What the login and register fragments ask of the screen that holds them.
 */
public interface LoginListener {

    void loginWithEmail();

    void loginWithTwitter();

    void loginWithFacebook();

    void anonymousLogin();

    void registerByEmail();
}
