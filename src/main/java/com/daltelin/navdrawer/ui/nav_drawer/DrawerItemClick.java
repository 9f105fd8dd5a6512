package com.daltelin.navdrawer.ui.nav_drawer;

import android.support.v7.widget.RecyclerView;
import android.view.SoundEffectConstants;
import android.view.View;

import com.daltelin.navdrawer.R;

import unnamed.ItemClickTouchListener;

/**
 * Attaches one item-click touch listener per RecyclerView and forwards clicks to a single,
 * replaceable OnItemClickListener.
 */
public class DrawerItemClick {

    private OnItemClickListener listener;

    /**
     * Private, so instances come only from addTo, which stores them in the view tag; a second
     * construction would register a second touch listener on the same view.
     */
    private DrawerItemClick(RecyclerView recyclerView) {

        recyclerView.addOnItemTouchListener(new DrawerItemTouchListener(recyclerView));
    }

    /**
     * Enables item click support for the given RecyclerView.
     *
     * @param view The view where it's called
     * @return The DrawerItemClick attached to the view, created if there was
     * none yet.
     */
    public static DrawerItemClick addTo(RecyclerView view) {

        // If our view is already registered, we can reuse the same one
        DrawerItemClick
                itemClickSupport =
                from(view);
        // Creating only when no tag is present keeps addTo idempotent: repeated calls return the
        // same instance and never add another touch listener.
        if (itemClickSupport == null) {
            itemClickSupport = new DrawerItemClick(view);
            view.setTag(R.id.recyclerview_item_click_support, itemClickSupport);
        }

        return itemClickSupport;
    }

    /**
     * Gets the DrawerItemClick for the given RecyclerView. You can
     * record a OnItemClickListener directly with
     * {@link #setOnItemClickListener(OnItemClickListener)}.
     *
     * @param view The RecyclerView you have previously add a listener using
     *             {@link #addTo(RecyclerView)}
     * @return The {@link DrawerItemClick}, null if the
     * view has not been add via {@link #addTo(RecyclerView)}.
     */
    public static DrawerItemClick from(RecyclerView view) {

        if (view == null) {
            return null;
        }
        // The tag key must match the one addTo stores under, or this always returns null.
        return (DrawerItemClick) view.getTag(R.id.recyclerview_item_click_support);
    }

    /**
     * Register a callback to be invoked when an item in this RecyclerView has
     * been clicked.
     *
     * @param listener The callback that will be invoked.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; null turns click handling off while the touch listener
        // stays registered.
        this.listener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when an item in this
     * RecyclerView has been clicked.
     */
    public interface OnItemClickListener {

        /**
         * Callback method to be invoked when an item in this RecyclerView has
         * been clicked.
         *
         * @param parent   The RecyclerView where the click happened
         * @param view     The view that was clicked
         * @param position The position of the view in the adapter
         * @param id       The row id of the item that was clicked
         */
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    final class DrawerItemTouchListener extends ItemClickTouchListener {

        DrawerItemTouchListener(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected final boolean performItemClick(RecyclerView parent, View view, int position, long id) {
            // Without a listener the click is reported as unhandled (false) and no sound plays.
            if (listener != null) {
                view.playSoundEffect(SoundEffectConstants.CLICK);
                listener.onItemClick(parent, view, position, id);
                return true;
            }
            return false;
        }

        @Override
        public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // do nothing
        }
    }
}
