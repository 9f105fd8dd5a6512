package com.hudomju.swipe.adapter;

import android.view.View;

/**
 * Replacement for swipe-to-dismiss-undo's collection view adapter (open source, not on Maven
 * Central): what SwipeToDismissTouchListener needs of the list it works on.
 */
public interface ViewAdapter {
    View findChildViewUnder(float x, float y);

    int getChildPosition(View child);

    void requestDisallowInterceptTouchEvent(boolean disallow);
}
