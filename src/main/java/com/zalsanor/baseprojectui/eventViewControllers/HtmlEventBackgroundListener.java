/*
 * Sets an HtmlEvent's layout background from the image file at the event's backgroundImagePath
 * once the layout has been measured, scaling the bitmap to the layout's size and then deleting the
 * file.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.io.File;

final class HtmlEventBackgroundListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HtmlEvent event;
    final RelativeLayout layout;

    HtmlEventBackgroundListener(HtmlEvent event, RelativeLayout layout) {
        this.event = event;
        this.layout = layout;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first, so the work runs only on the first layout pass, when width and height are
        // known.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        File image = new File(event.backgroundImagePath);
        if (image.exists()) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
            // A file that cannot be decoded stays on disk and the background is unchanged.
            if (bitmap == null) {
                return;
            }

            // Stretched to the exact layout size with filtering; the aspect ratio is not kept.
            bitmap = Bitmap.createScaledBitmap(bitmap, layout.getWidth(), layout.getHeight(), true);

            BitmapDrawable bitmapDrawable = new BitmapDrawable(event.getResources(), bitmap);

            layout.setBackground(bitmapDrawable);
            // Deleted only after being applied; a missing file does nothing.
            image.delete();
        }
    }
}
