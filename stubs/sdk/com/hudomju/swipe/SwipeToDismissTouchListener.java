package com.hudomju.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.hudomju.swipe.adapter.ViewAdapter;

/**
 * Replacement for swipe-to-dismiss-undo's touch listener (open source, not on Maven Central). Each
 * row is a ViewGroup whose first child is the content and whose second child is the undo layer.
 * Swiping a row sideways past a third of its width, when canDismiss allows it, slides the content
 * out and shows the undo layer: the row is then pending. processPendingDismisses calls onDismiss
 * for it, undoPendingDismiss brings the content back. While a row is pending, or the list
 * scrolls, no swipe starts.
 */
public class SwipeToDismissTouchListener<SomeCollectionView extends ViewAdapter> implements View.OnTouchListener {
    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ViewAdapter view, int position);
    }

    private final SomeCollectionView collectionView;
    private final DismissCallbacks callbacks;
    private boolean paused;
    private View downRow;
    private int downPosition;
    private float downX;
    private float downY;
    private boolean swiping;
    private View pendingRow;
    private int pendingPosition;

    public SwipeToDismissTouchListener(SomeCollectionView collectionView, DismissCallbacks callbacks) {
        this.collectionView = collectionView;
        this.callbacks = callbacks;
    }

    /** A RecyclerView.OnScrollListener that keeps swipes from starting while the list scrolls. */
    public Object makeScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                paused = newState == RecyclerView.SCROLL_STATE_DRAGGING;
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRow = null;
                swiping = false;
                View row = collectionView.findChildViewUnder(event.getX(), event.getY());
                if (!paused && pendingRow == null && row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
                    downPosition = collectionView.getChildPosition(row);
                    if (downPosition != RecyclerView.NO_POSITION && callbacks.canDismiss(downPosition)) {
                        downRow = row;
                        downX = event.getX();
                        downY = event.getY();
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (downRow == null) {
                    return false;
                }
                float deltaX = event.getX() - downX;
                if (!swiping && Math.abs(deltaX) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()
                        && Math.abs(deltaX) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    collectionView.requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    content(downRow).setTranslationX(deltaX);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downRow == null || !swiping) {
                    downRow = null;
                    return false;
                }
                float distance = event.getX() - downX;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(distance) > downRow.getWidth() / 3f) {
                    pendingRow = downRow;
                    pendingPosition = downPosition;
                    content(pendingRow).animate().translationX(Math.signum(distance) * pendingRow.getWidth());
                    ((ViewGroup) pendingRow).getChildAt(1).setVisibility(View.VISIBLE);
                } else {
                    content(downRow).animate().translationX(0);
                }
                downRow = null;
                swiping = false;
                return true;
            default:
                return false;
        }
    }

    public void processPendingDismisses() {
        if (pendingRow != null) {
            undoPendingDismiss();
            callbacks.onDismiss(collectionView, pendingPosition);
        }
    }

    /** Brings the pending row back as it was (the row view may be bound again to other data). */
    public void undoPendingDismiss() {
        if (pendingRow != null) {
            content(pendingRow).animate().cancel();
            content(pendingRow).setTranslationX(0);
            ((ViewGroup) pendingRow).getChildAt(1).setVisibility(View.GONE);
            pendingRow = null;
        }
    }

    private static View content(View row) {
        return ((ViewGroup) row).getChildAt(0);
    }
}
