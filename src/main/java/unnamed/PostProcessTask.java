/*
 * Runs the display options' post-processor on an already-loaded bitmap. It then wraps the result
 * in a DisplayBitmapTask marked as loaded from the memory cache, and passes that task to
 * DisplayTaskRunner with the sync-loading flag and the handler, so the processed bitmap is shown
 * instead of the original.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.utils.L;

public final class PostProcessTask implements Runnable {

    private final ImageEngine engine;
    private final ImageLoadingInfo loadingInfo;
    private final Handler handler;
    private final Bitmap bitmap;

    public PostProcessTask(ImageEngine engine, Bitmap bitmap, ImageLoadingInfo imageLoadingInfo, Handler handler) {
        this.engine = engine;
        this.bitmap = bitmap;
        this.loadingInfo = imageLoadingInfo;
        this.handler = handler;
    }

    @Override
    public final void run() {
        L.d("PostProcess image before displaying [%s]", loadingInfo.uri);
        // The options must have a post-processor, or this call throws NullPointerException.
        Bitmap processedBitmap = this.loadingInfo.options.getPostProcessor().process(this.bitmap);
        // The source is always reported as MEMORY_CACHE, whatever way the bitmap was first
        // obtained.
        DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(processedBitmap, loadingInfo, engine, LoadedFrom.MEMORY_CACHE);
        DisplayTaskRunner.runOnHandler(displayBitmapTask, loadingInfo.options.syncLoading, handler, engine);
    }
}
