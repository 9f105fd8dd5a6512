/*
 * Keeps one Matrix that maps the drawable onto the view. fit resets it to a centred whole-image
 * fit whenever the drawable or the view size changes. onTouchEvent feeds every event to a
 * ScaleGestureDetector for pinch zoom and applies one-finger drags as translations. After every
 * scale or drag, keepInside maps the image bounds through the matrix, adds the per-axis
 * translation that shift works out, and pushes the matrix to the view.
 */
package com.zalsanor.baseprojectui.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image fitted to the view that zooms with two fingers (up to MAX_ZOOM) and pans with one, never
 * leaving empty space where the image could cover the view.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final PointF lastTouch = new PointF();
    /**
     * Scale relative to the fitted image, kept between 1 and MAX_ZOOM by onScale; fit resets it to
     * 1.
     */
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom stays in range. At zoom 3 a gesture factor of 1.5
                // becomes min(1.5, 4/3) = 1.333, giving zoom 4. At zoom 1 a factor of 0.8 becomes
                // max(1, 0.8) = 1, so nothing shrinks below the fit.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Pans only with a single finger and outside a pinch, so the focus moving during a scale
        // does not also drag the image.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
                && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
            keepInside();
        }
        // When the first finger lifts while another stays down, the remaining finger is index 1.
        // Recording its position avoids a jump on the next move.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        // Updated on every event, including ACTION_DOWN, so each move pans by the distance from
        // the previous event.
        lastTouch.set(event.getX(index), event.getY(index));
        return true;
    }

    /**
     * Centres the whole image in the view, at zoom 1.
     */
    private void fit() {
        Drawable drawable = getDrawable();
        // the matrix field is null while the super constructor sets the image
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        zoom = 1f;
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(image);
        matrix.postTranslate(shift(image.left, image.right, getWidth()), shift(image.top, image.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * The move that centres a side shorter than the view, or closes a gap at either end.
     */
    private static float shift(float start, float end, int size) {
        // The side fits, so it is centred. With a view of 100 and an image spanning 10 to 50, the
        // shift is (100 - 50 - 10) / 2 = 20, moving the image to 30 to 70.
        if (end - start <= size) {
            return (size - end - start) / 2f;
        }
        if (start > 0) {
            return -start;
        }
        // The image is longer than the view, so any gap at one end is closed. An image spanning
        // -50 to 80 in a view of 100 moves by 20 so that it ends at 100.
        return end < size ? size - end : 0;
    }
}
