/*
 * Adds status listeners and notification to the reader base, routing read results, errors and
 * per-frame data through a ReaderNotify helper built in the constructor. Subclasses supply onRead
 * and onError. For frame data, notifyListeners copies the dictionary once and passes that copy to
 * every registered listener.
 */
package com.talbemex.dms.readers;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talbemex.dms.internal.ReaderNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * Base functionality for capture type readers.
 */
public abstract class BaseCaptureReader extends BaseReader {

    protected List<StatusListenerInterface> mStatusListenerInterface = new ArrayList<StatusListenerInterface>();

    private ReaderNotify notifier;

    /**
     * construct base sub-class
     * @param symbologyMask
     * @throws ReaderException
     */
    public BaseCaptureReader(int symbologyMask, @Nullable ReaderOptions options) throws ReaderException {
        super(symbologyMask, options);
        // Built after super, so it exists before any notify method can run.
        notifier = new ReaderNotify(this);
    }

    /**
     * Call when application is no longer using this reader instance.
     */
    @Override
    @CallSuper
    public void release() {
        super.release();
    }

    public void addStatusListener(@NonNull StatusListenerInterface listener) {
        // Duplicates are allowed, and a listener added twice is notified twice. Removal drops only
        // the first match.
        mStatusListenerInterface.add(listener);
    }

    public void removeStatusListener(@NonNull StatusListenerInterface listener) {
        mStatusListenerInterface.remove(listener);
    }

    public abstract void onError(ReaderError errorCode);
    public abstract void onRead(List<ReadResult> readDetails);

    protected void notifyListeners(DataDictionary data, boolean imageInput) {
        // With no listeners, the copy is skipped.
        if(mStatusListenerInterface.size() != 0){
            // This is a shallow copy: later key changes to data do not reach listeners, but the
            // value objects are still shared.
            DataDictionary localData = new DataDictionary(data);
            for(StatusListenerInterface callback : mStatusListenerInterface) {
                notifier.notifyListener(callback, localData, imageInput);
            }
        }
    }

    protected void notifyOfReadResults(List<ReadResult> readResults){
        notifier.notifyOfReadResults(readResults);
    }

    protected void notifyOfError(ReaderError err){
        notifier.notifyOfError(err);
    }
}
