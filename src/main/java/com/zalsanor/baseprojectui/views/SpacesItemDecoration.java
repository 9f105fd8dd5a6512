package com.zalsanor.baseprojectui.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Custom ItemDecoration para añadir espacio horizontal y vertical a cada celda del Recycler View que use
 * esta decorator.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    /**
     * Constructor.
     * @param space Dimensiones del espacio que se quiere añadir a cada celda.
     */
    public SpacesItemDecoration(int space) {
        // The value is used as pixels, not dp.
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side gets the full spacing, so neighbouring cells end up twice as far apart as the
        // outer edges: 8 gives 16 between cells and 8 at the border.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
