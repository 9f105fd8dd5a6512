/*
 * Runs the base splash setup first, then records the splash state with the app's tracking class on
 * every creation, re-creation included.
 */
package com.raldatia.doubleaccion.splash;

import android.os.Bundle;

import com.zalsanor.baseprojectui.activities.BaseSplashActivity;
import com.raldatia.doubleaccion.data.Omniture;

/**
 * The launcher: the splash of the base layer, tracked as the app's splash screen.
 */
public class DASplashActivity extends BaseSplashActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Omniture.trackStateSplash(this);
    }
}
