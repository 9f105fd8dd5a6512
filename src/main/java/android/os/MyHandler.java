package android.os;

/**
 * Handler whose delayed posts and removals the audio detectors call by these names.
 */
public class MyHandler extends Handler {

    public MyHandler(Looper looper) {
        super(looper);
    }

    public boolean myPostDelayed(Runnable r, long delayMillis) {
        return postDelayed(r, delayMillis);
    }

    public void myRemoveCallbacks(Runnable r) {
        removeCallbacks(r);
    }
}
