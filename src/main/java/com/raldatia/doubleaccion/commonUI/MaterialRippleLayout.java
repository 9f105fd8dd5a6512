/*
 * Uses the theme's selectableItemBackground as the frame's foreground so the pressed feedback
 * draws above the children, and makes the frame clickable so it receives the touches that trigger
 * it.
 */
package com.raldatia.doubleaccion.commonUI;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A clickable frame that shows the theme's touch ripple over its content.
 */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setForeground(a.getDrawable(0));
        // The TypedArray is recycled once the drawable has been taken from it, as the platform
        // requires.
        a.recycle();
        setClickable(true);
    }
}
