/*
 * Runs the native ImageBarcode library as a scheduled image reader for nine symbologies, eight 1D
 * plus QR. The constructor reads two options, loads the library and calls initialize, which
 * creates a native instance for the symbology mask and passes it the options. uninitialize
 * releases that instance. processImage sends each frame that shouldProcessFrame accepts, and every
 * bitmap, to the native reader, parses the returned JSON with NativeQRBarData, and wraps the first
 * decoded barcode in a ReadResult. Reading and parsing are timed separately.
 */
package com.talbemex.dms.imported.barcodereader;

import com.talbemex.dms.imported.imagereader.BaseNativeReader;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.internal.scheduler.TimeEntry;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;

// The ReaderBarcode makes use of the ImageBarcode binary module.
public class ReaderBarcode extends BaseNativeReader
{
    /**
     * Passed to the native reader by nativeSetOptions; it is 0 unless the InvertedReadInterval
     * option gives a number.
     */
    private int invertedReadInterval;
    /**
     * Passed to the native reader; it stays true unless the RequireConsecutive option is exactly
     * "0".
     */
    private boolean requireConsecutive;

    private native long nativeInitialize(int symbologies);

    private native void nativeSetOptions(long instance, int invertedRead, boolean requireConsecutive);

    private native void nativeUninitialize(long instance);

    /**
     * processImage treats a null return as no result for the frame.
     */
    private native String nativeReadImage(long instance, byte[] imageData, int width, int height, int stride, int pixelFormat, int frameIndex);

    /**
     * The symbologies this module can read; moduleShouldLoad and mSupportedSymbologies both rely
     * on this list.
     */
    private static BaseReader.ImageSymbology[] imageSymbologies = { BaseReader.ImageSymbology.Image_1D_UPCA,
                                                               BaseReader.ImageSymbology.Image_1D_UPCE,
                                                               BaseReader.ImageSymbology.Image_1D_EAN13,
                                                               BaseReader.ImageSymbology.Image_1D_EAN8,
                                                               BaseReader.ImageSymbology.Image_1D_Code39,
                                                               BaseReader.ImageSymbology.Image_1D_Code128,
                                                               BaseReader.ImageSymbology.Image_1D_DataBar,
                                                               BaseReader.ImageSymbology.Image_1D_DataBar_Expanded,
                                                               BaseReader.ImageSymbology.Image_QRCode };


    public ReaderBarcode(int symbologies, ReaderOptions options, CaptureFormat captureFormat) throws UnsatisfiedLinkError, SecurityException
    {
        super("Barcode", Scheduler.ReaderType.Barcode, symbologies, options, captureFormat, Scheduler.ReaderPriority.Medium);

        mSupportedSymbologies = imageSymbologies;
        // Loaded before initialize runs, because initialize calls this library's native methods.
        System.loadLibrary("ImageBarcode");

        requireConsecutive = true;
        invertedReadInterval = 0;
        if (options != null)
        {
            String temp_value = options.getValue("RequireConsecutive");
            if (temp_value != null) {
                if (temp_value.compareTo("0") == 0) {
                    requireConsecutive = false;
                }
            }
            temp_value = options.getValue("InvertedReadInterval");
            if (temp_value != null) {
                // A non-numeric value makes Integer.valueOf throw NumberFormatException out of the
                // constructor.
                Integer temp_int = Integer.valueOf(temp_value);
                if (temp_int != null) {
                    invertedReadInterval = temp_int.intValue();
                }
            }
        }
        // Both option fields are set by this point, so the native instance receives the configured
        // values.
        initialize(mReaderFrameTimeMs);
    }

    /**
     * The order matters here: the native instance must exist before nativeSetOptions receives its
     * handle.
     */
    public void initialize(long desiredDuration)
    {
        super.initialize(desiredDuration);

        mInstance = nativeInitialize(mSymbologies);
        nativeSetOptions(mInstance, invertedReadInterval, requireConsecutive);
    }

    /**
     * Lets callers avoid loading the library when none of the nine listed symbologies is within
     * the requested mask.
     */
    public static boolean moduleShouldLoad(int symbologies)
    {
        for (BaseReader.ImageSymbology symbology : imageSymbologies) {
            if (symbology.withinMask(symbologies)) {
                return true;
            }
        }

        return false;
    }

    public void uninitialize()
    {
        super.uninitialize();

        nativeUninitialize(mInstance);
        mInstance = 0L;
    }

    public String processImageInternal(byte[] imageData, int width, int height, int stride, int pixelFormat, int frameIndex)
    {
        return nativeReadImage(mInstance, imageData, width, height, stride, pixelFormat, frameIndex);
    }

    /**
     * Returns null when the frame is skipped, the native reader returns null, or the JSON fails to
     * parse or holds no barcode.
     */
    public ReadResult processImage(byte[] imageData, int width, int height, int stride, int frameIndex, boolean isBitmap)
    {
        mFrameProcessed = false;
        ReadResult result = null;

        // Bitmaps are processed even when shouldProcessFrame declines the frame; mFrameProcessed
        // records whether this call did the work.
        if (shouldProcessFrame() || isBitmap)
        {
            TimeEntry entry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Reading, mDefaultReadDuration);
            mFrameProcessed = true;
            // Clearing the metadata on each frame keeps values from an earlier read out of this
            // result.
            mMetadata.getMap().clear();

            mMetadata.setValue("FrameNumber", frameIndex);

            String jsonResult = processImageInternal(imageData, width, height, stride, PixelFormatToCore(mCaptureFormat), frameIndex);
            mPerformanceTracker.endOperation(entry);

            // Time spent parsing the JSON and building the payload is tracked separately, as
            // Buffering.
            entry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Buffering, 0);

            if (jsonResult != null)
            {
                NativeQRBarData data = new NativeQRBarData();
                if (data.parseJson(jsonResult) && data.foundBarcode())
                {
                    data.getLocation();
                    // Only the first barcode in the native result is used, and any others are
                    // dropped.
                    QRBarResult nativeResult = data.getBarcodeData();

                    if (nativeResult != null)
                    {
                        PayloadBarcode payloadBarcode = new PayloadBarcode(nativeResult);
                        Payload payload = new Payload(payloadBarcode.getCpmPath());
                        mMetadata.setValue("Decode_Barcode", payload.getPayloadString());
                        result = new ReadResult(payload, mMetadata, true);
                    }
                }
            }

            mPerformanceTracker.endOperation(entry);
        }

        return result;
    }
}
