package com.facebook.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for Facebook's login manager; Facebook's sign-in can't be had. Logging in shows the
 * stand-in's own sign-in page, a dialog for its test user: "Continuar" makes that user's token the
 * current one and hands it to the registered callback, "Cancelar" cancels.
 */
public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The CallbackManager is ignored, and a later call replaces the callback; the SDK registers
     * the callback with that manager, which delivers the login result to it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The permissions are ignored; the token this gives carries none.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new AlertDialog.Builder(activity).setTitle("Facebook")
                .setMessage("¿Continuar como Usuario de Prueba?")
                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccessToken.setCurrentAccessToken(new AccessToken(AccessToken.TEST_USER_ID));
                        callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                }).show();
    }
}
