/*
 * Watches layout passes of the activity's content view and treats a large change in visible window
 * height as the soft keyboard appearing or leaving. It switches the window's fullscreen flags to
 * match and notifies an optional KeyboardListener. A change counts only when it exceeds a quarter
 * of the root view height.
 */
package com.zalsanor.baseprojectui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    private View contentView;
    /**
     * The last visible height accepted as a baseline. It starts at 0, so the first layout pass
     * looks like a large growth and reports onKeyboardDown.
     */
    private int previousHeight;

    @Nullable
    private KeyboardListener listener;

    @NonNull
    private final Activity activity;

    /**
     * Private, so assistActivity is the only way in. No caller keeps the object; the registered
     * layout listener holds it for as long as the view tree holds the listener.
     */
    private AndroidBug5497Workaround(@NonNull Activity activity, @Nullable KeyboardListener listener) {
        this.activity = activity;
        this.listener = listener;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                // Example: root height 1920, baseline 1800 and visible height 1000 give
                // changeHeight 800, which is above 480. onKeyboardUp(800) fires and the baseline
                // becomes 1000.
                int newHeight = r.bottom - r.top;
                if (newHeight != previousHeight) {
                    int totalHeight = contentView.getRootView().getHeight();
                    int changeHeight = previousHeight - newHeight;
                    boolean significantChangeHeight = Math.abs(changeHeight) > totalHeight / 4;

                    if (changeHeight > 0) {
                        // Only a significant shrink counts as the keyboard showing up.
                        if (significantChangeHeight) {
                            AndroidBug5497Workaround.this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                            AndroidBug5497Workaround.this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            if (listener != null) listener.onKeyboardUp(changeHeight);
                            previousHeight = newHeight;
                        }
                    } else {
                        if (significantChangeHeight) {
                            AndroidBug5497Workaround.this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            AndroidBug5497Workaround.this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                            if (listener != null) listener.onKeyboardDown();
                        }
                        // Any growth, large or small, moves the baseline, while a small shrink
                        // leaves it alone, so shrinks are always measured from the last recorded
                        // height.
                        previousHeight = newHeight;
                    }
                }
            }
        });
    }

    /**
     * A null activity does nothing; listener may be null.
     */
    public static void assistActivity(@Nullable Activity activity, @Nullable KeyboardListener listener) {
        if (activity != null)
            new AndroidBug5497Workaround(activity, listener);
    }


    public interface KeyboardListener {
        void onKeyboardUp(int changeHeight);
        void onKeyboardDown();
    }
}
