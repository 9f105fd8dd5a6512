/*
 * Stores the Injector built from this application in onCreate, and getInjection returns null until
 * then. Callers that cast getApplicationContext to this class need the app's Application to be
 * this class or a subclass of it.
 */
package com.zalsanor.core;

import android.app.Application;

import com.zalsanor.core.utils.Injection;
import com.zalsanor.core.utils.Injector;

/**
 * Base Application of the SDK: builds the app-wide object graph once per process, in onCreate,
 * before a subclass reads it through getInjection.
 */
public class InteractionApplication extends Application {

    private Injection injection;

    @Override
    public void onCreate() {
        super.onCreate();
        injection = new Injector(this);
    }

    public Injection getInjection() {
        return injection;
    }
}
