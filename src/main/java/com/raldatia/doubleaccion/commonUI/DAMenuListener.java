/*
 * Extends the base menu listener with a tutorial entry. The tutorial menu is inflated before the
 * base items, and selecting it posts a LaunchTutorial on the bus passed in, with false for
 * isMenuLateral.
 */
package com.raldatia.doubleaccion.commonUI;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zalsanor.baseprojectui.activities.MenuListenerImpl;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.data.events.LaunchTutorial;

import de.greenrobot.event.EventBus;

/**
 * Adds the tutorial to the toolbar menu of every screen.
 */
public class DAMenuListener extends MenuListenerImpl {

    @Override
    public boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.tutorial_menu, menu);
        return super.onCreateOptionsMenu(inflater, menu);
    }

    @Override
    public boolean onOptionsItemSelected(EventBus eventBus, MenuItem item) {
        // Returning true consumes the tap; any other item falls through to the base handling.
        if (item.getItemId() == R.id.menu_tutorial) {
            eventBus.post(new LaunchTutorial(false));
            return true;
        }
        return super.onOptionsItemSelected(eventBus, item);
    }
}
