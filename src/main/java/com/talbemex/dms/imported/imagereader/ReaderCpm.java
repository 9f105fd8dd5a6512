/*
 * Reads Talbemex marks from camera frames through the ImageWatermark native library. The
 * constructor loads the library, then runs initialize, which registers with the scheduler before
 * creating the native instance. processImage gates each frame through the scheduler and times the
 * native read and the JSON parsing as separate operations. It turns a positive detection into a
 * ReadResult holding a Payload and the refilled metadata.
 */
package com.talbemex.dms.imported.imagereader;

import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.internal.scheduler.TimeEntry;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderCpm extends BaseNativeReader
{
    // Symbology type to use for Talbemex
    private static BaseReader.ImageSymbology[] talbemexSymbologies =
            {
                    BaseReader.ImageSymbology.Image_Talbemex,
            };

    public ReaderCpm(int symbologyMask, ReaderOptions readerOptions, CaptureFormat captureFormat) throws UnsatisfiedLinkError, SecurityException
    {
        super("Talbemex", Scheduler.ReaderType.Talbemex, symbologyMask, readerOptions, captureFormat, Scheduler.ReaderPriority.High);
        mSupportedSymbologies=talbemexSymbologies;
        // The library must be loaded before initialize, because the native call there would
        // otherwise fail to link.
        System.loadLibrary("ImageWatermark");

        initialize(mReaderFrameTimeMs);
    }

    @Override
    public void initialize(long readDuration)
    {
        super.initialize(readDuration);
        // Runs after super.initialize, so the reader is registered before the native instance
        // exists.
        mInstance=nativeInitialize(mSymbologies, PixelFormatToCore(mCaptureFormat));
    }

    @Override
    public void uninitialize()
    {
        super.uninitialize();
        nativeUninitialize(mInstance);
        mInstance=0;
    }

    @Override
    public String processImageInternal(byte[] data, int imageWidth, int imageHeight, int stride, int imageType, int frame)
    {
        return nativeReadImage(mInstance, data, imageWidth, imageHeight, stride, imageType, frame);
    }

    /**
     * True if any Talbemex symbology is within the mask; no library is loaded here.
     */
    public static boolean moduleShouldLoad(int symbologyMask)
    {
        boolean shouldLoad = false;
        for(BaseReader.ImageSymbology symbology : talbemexSymbologies)
        {
            if(symbology.withinMask(symbologyMask))
            {
                shouldLoad=true;
                break;
            }
        }
        return shouldLoad;
    }

    @Override
    public ReadResult processImage(byte[] data, int imageWidth, int imageHeight, int stride, int frame, boolean requestReadResult)
    {
        mFrameProcessed = false;
        // Stays null when the frame is dropped or nothing is detected. shouldProcessFrame runs
        // before requestReadResult is checked, so a forced read of a frame the scheduler would
        // skip is still recorded as a dropped frame.
        ReadResult info = null;
        // A requested result bypasses the scheduler's frame dropping
        if(shouldProcessFrame() || requestReadResult)
        {
            TimeEntry timeEntry=mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Reading, mDefaultReadDuration);
            mFrameProcessed=true;

            // Metadata is cleared only on processed frames, so after a dropped frame it still
            // holds the previous read's values.
            mMetadata.getMap().clear();

            // Add frame number to metadata
            mMetadata.setValue("FrameNumber", frame);

            // The pixel code is recomputed from mCaptureFormat on each frame. After
            // setCaptureFormat it can differ from the code the native instance was created with.
            String jsonResponse=processImageInternal(data, imageWidth, imageHeight, stride, this.PixelFormatToCore(mCaptureFormat), frame);
            mPerformanceTracker.endOperation(timeEntry);

            // Parsing is timed as a separate Buffering operation with an expected duration of
            // zero.
            timeEntry=mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Buffering, 0);
            info = parseReadResult(jsonResponse);
            mPerformanceTracker.endOperation(timeEntry);
        }
        else
            info = null;
        return info;
    }

    /**
     * Returns null for a null response, for malformed JSON or missing keys (the JSONException is
     * swallowed), or for an eCoreReadResult of 0. Otherwise it builds a Payload from
     * strPayloadPath and records scale, rotation, category and the decoded string.
     */
    private ReadResult parseReadResult(String response)
    {
        ReadResult info = null;

        if (response != null) {
            try
            {
                JSONObject detectResult =  new JSONObject(response);


                if (detectResult.getInt("eCoreReadResult") != 0)
                {
                    String strPayloadPath = detectResult.getString("strPayloadPath");


                    // If detection succeeds, retrieve payload and recognition information
                    Payload payload=new Payload(strPayloadPath);

                    mMetadata.setValue("Scale", detectResult.getDouble("fScale"));
                    mMetadata.setValue("Rotation", detectResult.getDouble("fRotation"));
                    mMetadata.setValue("Reader", detectResult.getString("eCategory"));

                    mMetadata.setValue("Decode_Talbemex", payload.getPayloadString());

                    // The reader's own mMetadata instance is passed, not a new dictionary.
                    info = new ReadResult(payload, mMetadata, true);
                }
            }
            catch (JSONException e)
            {

            }
        }
        return info;
    }

    private native long nativeInitialize(int symbologyMask, int pixelType);
    private native void nativeUninitialize(long instanceId);
    private native String nativeReadImage(long instanceId, byte[] image, int width, int height, int stride, int pixelType, int frame);
}
