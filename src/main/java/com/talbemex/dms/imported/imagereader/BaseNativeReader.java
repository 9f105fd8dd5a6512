/*
 * Holds the shared state and scheduler plumbing for readers that pass camera frames to native code
 * through processImageInternal. initialize registers the reader with the Scheduler singleton and
 * stores the returned PerformanceTracker. shouldProcessFrame, setPerformanceStrategy and
 * uninitialize all use that tracker, so initialize must run first. Each instance has its own
 * PayloadCache behind isNewRead and clearCache, and one metadata dictionary that subclasses refill
 * per frame.
 */
package com.talbemex.dms.imported.imagereader;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.talbemex.dms.internal.scheduler.PerformanceTracker;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.payload.PayloadCache;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;

import java.security.InvalidParameterException;

/**
 * Superclass for all native reader
 */
public abstract class BaseNativeReader
{
    /**
     * Frame time in milliseconds that ReaderCpm passes to initialize as its default read duration.
     */
    public static final long mReaderFrameTimeMs=16;

    /**
     * Handle returned by a subclass's native initialization; ReaderCpm sets it back to 0 after
     * native teardown.
     */
    protected long                          mInstance;
    /**
     * Set by the subclass's processImage on each call, telling whether the last frame was read or
     * dropped.
     */
    protected boolean                       mFrameProcessed;
    protected CaptureFormat                 mCaptureFormat=CaptureFormat.YUV420;
    protected DataDictionary                mMetadata=new DataDictionary();
    protected Scheduler.ReaderType          mReaderType;
    protected PerformanceTracker            mPerformanceTracker;
    protected String                        mReaderName;
    protected int                           mSymbologies;
    protected long                          mDefaultReadDuration;
    protected PayloadCache                  mCache;
    protected BaseReader.ImageSymbology[]   mSupportedSymbologies;
    protected Scheduler.ReaderPriority      mPriority;

    public abstract String processImageInternal(byte[] data, int imageWidth, int imageHeight, int stride, int imageType, int frame);

    /**
     * Stores identity and format only; nothing is registered with the scheduler until initialize
     * runs.
     */
    public BaseNativeReader(String readerName, Scheduler.ReaderType readerType, int symbologies, ReaderOptions readerOptions, CaptureFormat captureFormat, Scheduler.ReaderPriority priority)
            throws UnsatisfiedLinkError, SecurityException
    {
        mReaderName=readerName;
        mReaderType=readerType;
        mSymbologies=symbologies;
        mCache=new PayloadCache();
        mCaptureFormat=captureFormat;
        mPriority=priority;
    }

    /**
     * Maps the capture format to the integer code the native side takes: YUV420 gives 1 and
     * ARGB8888 gives 4. Any other value, null included, throws InvalidParameterException.
     */
    protected int PixelFormatToCore(CaptureFormat imageType)
    {
        int coreImageType=0;
        if(imageType==CaptureFormat.YUV420)
            coreImageType=1;
        else if(imageType==CaptureFormat.ARGB8888)
            coreImageType=4;
        else
        {
            String errorMsg="Invalid parameter (imageType) passed to readMark";
            throw new InvalidParameterException(errorMsg);
        }
        return coreImageType;
    }

    /**
     * Overrides must call super so that the tracker exists before frames arrive.
     */
    @CallSuper
    public void initialize(long readDuration)
    {
        mDefaultReadDuration=readDuration;
        Scheduler scheduler=Scheduler.getInstance();
        mPerformanceTracker=scheduler.registerReader(mReaderName, mReaderType, BaseReader.PerformanceStrategy.Streaming_Managed, mPriority);
    }

    @CallSuper
    public void uninitialize()
    {
        Scheduler.getInstance().unregisterReader(mPerformanceTracker);
    }

    /**
     * The base version reads nothing and returns null; ReaderCpm overrides it.
     */
    public ReadResult processImage(byte[] data, int imageWidth, int imageHeight, int stride, int frame, boolean requestReadResult)
    {
        return null;
    }

    public DataDictionary getMetadata()
    {
        return mMetadata;
    }
    public int getSymbologies()
    {
        return mSymbologies;
    }
    public boolean isFrameProcessed()
    {
        return mFrameProcessed;
    }

    public boolean isNewRead(@NonNull Payload result) { return mCache.isNewRead(result); }
    public void clearCache() { mCache.clearCache(); }
    public void setPerformanceStrategy(BaseReader.PerformanceStrategy strategy) { mPerformanceTracker.setPerformanceStrategy(strategy); }

    /**
     * Asks the tracker whether this frame should be read. On a skip it records a dropped frame of
     * mDefaultReadDuration, so every call changes the tracker's accounting.
     */
    protected boolean shouldProcessFrame()
    {
        boolean shouldProcess=mPerformanceTracker.shouldExecuteRead();
        if(!shouldProcess)
            mPerformanceTracker.dropFrame(mDefaultReadDuration);
        return shouldProcess;
    }

    public CaptureFormat getCaptureFormat() {
        return mCaptureFormat;
    }

    public void setCaptureFormat(CaptureFormat captureFormat) {
        this.mCaptureFormat = captureFormat;
    }
}
