/*
 * Builds a nav drawer by hand inside a real web-view screen under Robolectric, then checks what
 * the drawer shows and what a tap on a row does. It fills a RecyclerView with four items through
 * NavDrawerAdapter, backed by the "menu" preferences, and hangs the list in the screen's
 * DrawerLayout. It then registers a listener through DrawerItemClick and opens the drawer without
 * animation. After the looper runs, the test reads the rows' labels and alpha, sends a tap to the
 * last row, and checks both the listener's position and the position the adapter stored.
 */
package com.daltelin.navdrawer.ui.nav_drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltelin.navdrawer.R;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavDrawerItem;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavLogoResourceTextItem;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavSeparatorItem;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavTextItem;
import com.zalsanor.baseprojectui.activities.ModuleWebViewSimple;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavDrawerTest {

    @Test
    public void drawerShowsTheItemsAndATapSelectsOne() throws Exception {
        // Both host calls come before buildActivity, so the screen is created with them already in
        // place.
        host.Host.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        host.Host.allowScreens(app);
        ActivityController<ModuleWebViewSimple> screen = Robolectric.buildActivity(ModuleWebViewSimple.class,
                new Intent(app, ModuleWebViewSimple.class)).setup();
        ModuleWebViewSimple activity = screen.get();

        // the drawer as a home screen puts it in the screen's DrawerLayout
        SharedPreferences preferences = app.getSharedPreferences("menu", Context.MODE_PRIVATE);
        List<NavDrawerItem> items = Arrays.asList(new NavLogoResourceTextItem("Inicio", R.drawable.ic_launcher),
                new NavSeparatorItem(), new NavTextItem("Más"), new NavLogoResourceTextItem("Archivo", R.drawable.ic_launcher));
        RecyclerView drawer = new RecyclerView(activity);
        drawer.setLayoutManager(new LinearLayoutManager(activity));
        drawer.setAdapter(new NavDrawerAdapter(items, preferences, 0));
        activity.drawerLayout.addView(drawer, new DrawerLayout.LayoutParams(600, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.START));
        // A one-element array lets the anonymous listener write the clicked position. The value
        // stays -1 if no click arrives, and the final assertion would then fail.
        final int[] clicked = {-1};
        DrawerItemClick.addTo(drawer).setOnItemClickListener(new DrawerItemClick.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        activity.lockModeDrawerLayout(DrawerLayout.LOCK_MODE_UNLOCKED);
        activity.drawerLayout.openDrawer(Gravity.START, false);
        // Idling the main looper lets the drawer open and the RecyclerView lay out its rows before
        // they are counted and read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
        // All four items fit on screen, so child index equals adapter position. Row 1, the
        // separator, is never read for a label.
        assertEquals(items.size(), drawer.getChildCount());
        assertEquals("Inicio", label(drawer, 0));
        assertEquals("Más", label(drawer, 2));
        assertEquals("Archivo", label(drawer, 3));
        // The delta of 0 makes the alpha values match exactly: full alpha on row 0, half on row 3.
        assertEquals(1f, drawer.getChildAt(0).findViewById(R.id.navmenuitem_label).getAlpha(), 0f);
        assertEquals(0.5f, drawer.getChildAt(3).findViewById(R.id.navmenuitem_label).getAlpha(), 0f);

        // The tap on row 3 must reach the listener with position 3 and also be stored under
        // PREF_SELECTED_POSITION.
        tap(drawer, drawer.getChildAt(3));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, clicked[0]);
        assertEquals(3, preferences.getInt(NavDrawerAdapter.PREF_SELECTED_POSITION, -1));
        // the screen closes, so that it hears no later test's events
        screen.pause().stop().destroy();
    }

    private static String label(RecyclerView drawer, int row) {
        return ((TextView) drawer.getChildAt(row).findViewById(R.id.navmenuitem_label)).getText().toString();
    }

    private static void tap(RecyclerView drawer, View row) {
        // getLeft and getTop are relative to the RecyclerView, which is the view the events go to.
        // So the point is the row's centre in the list's own space.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap, not a drag or a long press.
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
