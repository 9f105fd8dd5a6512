/*
 * Lets a Module hand its options menu to a pluggable class: menu creation receives the inflater,
 * the sync item's visibility can be switched later, and item selection also receives the Module's
 * event bus.
 */
package com.zalsanor.baseprojectui.interfaces;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.greenrobot.event.EventBus;

/**
 * Fills and handles the toolbar menu of every Module. The app names its class in the
 * menu_listener string; MenuListenerImpl is the default.
 */
public interface MenuListener {

    void setSyncVisible(boolean visible);

    boolean onOptionsItemSelected(EventBus eventBus, MenuItem item);

    boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu);
}
