package com.talbemex.dms.helpers.audiohelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class VisualizationView extends View {
  Bitmap b = null;

  // This  constructor called on main thread
  public VisualizationView(Context context, AttributeSet atts) {
    super(context, atts);
  }

  // Store the latest bitmap and ask for the
  // view to be redrawn
  public void draw(Bitmap bitmap) {
    // Only a reference is kept. The helper keeps drawing into the same bitmap, so onDraw shows
    // whatever it holds at that moment.
    b = bitmap;
    invalidate(); // call onDraw from main thread
  }

  // Does the drawing ourselves (only have to for bitmap)
  @Override protected void onDraw(Canvas canvas) {
    if (b != null) {
      // Drawn unscaled at the top-left, which is why the helper creates the bitmap at the view's
      // own size.
      canvas.drawBitmap(b, 0, 0, null);
    }

    super.onDraw(canvas);
  }
}
