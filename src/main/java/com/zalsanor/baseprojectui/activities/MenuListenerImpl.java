/*
 * Default MenuListener: inflates the module menu, ignores sync visibility and leaves every item
 * selection unhandled.
 */
package com.zalsanor.baseprojectui.activities;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.interfaces.MenuListener;

import de.greenrobot.event.EventBus;

/**
 * Base instance of the MenuListener interface
 */
public class MenuListenerImpl implements MenuListener {

    @Override
    public void setSyncVisible(boolean visible) {

    }

    @Override
    public boolean onOptionsItemSelected(EventBus eventBus, MenuItem item) {
        // Returning false tells Android the item wasn't handled here, so other handlers may take
        // it.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.module_menu, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

}
