package com.hudomju.swipe;

import android.view.View;

/**
 * Replacement for swipe-to-dismiss-undo's tap listener (see SwipeableItemClickListener).
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
