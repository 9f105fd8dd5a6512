package com.facebook.login;

/**
 * Stand-in for the result of a Facebook login; callers only name the type.
 */
public class LoginResult {
}
