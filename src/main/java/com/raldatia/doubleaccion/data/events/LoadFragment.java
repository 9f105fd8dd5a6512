/*
 * Event that carries a support-library Fragment in a final field set by its constructor.
 */
package com.raldatia.doubleaccion.data.events;

import android.support.v4.app.Fragment;

public class LoadFragment {
    public final Fragment fragment;

    public LoadFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
