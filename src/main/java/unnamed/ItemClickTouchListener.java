/*
 * Feeds every touch the RecyclerView sees to a GestureDetector without ever claiming the gesture,
 * so scrolling and child views behave as usual. On a single tap, the detector finds the enabled
 * row under the finger and its adapter position. It then passes them to the subclass's
 * performItemClick.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns single taps on a RecyclerView's rows into performItemClick calls.
 */
public abstract class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;

    public ItemClickTouchListener(final RecyclerView recyclerView) {
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (child == null || !child.isEnabled()) {
                    return false;
                }
                int position = recyclerView.getChildAdapterPosition(child);
                // A position of NO_POSITION, given for a row being removed or an adapter change
                // not yet laid out, drops the tap.
                return position != RecyclerView.NO_POSITION
                        && performItemClick(recyclerView, child, position, recyclerView.getChildItemId(child));
            }
        });
    }

    /**
     * Answers whether the click was handled.
     */
    protected abstract boolean performItemClick(RecyclerView parent, View view, int position, long id);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false keeps events flowing to the RecyclerView, so onTouchEvent below is never
        // called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }
}
