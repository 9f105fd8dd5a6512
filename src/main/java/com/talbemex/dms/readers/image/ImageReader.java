package com.talbemex.dms.readers.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talbemex.dms.R;
import com.talbemex.dms.imported.barcodereader.ReaderBarcode;
import com.talbemex.dms.imported.imagereader.BaseNativeReader;
import com.talbemex.dms.imported.imagereader.ReaderCpm;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Concrete reader instance for YUV420 images and ARGB8888 bitmaps
 */
public class ImageReader extends BaseReader {
    /**
     * Storage of native readers for processing
     */
    private List<BaseNativeReader> readers;

    /**
     * Capture Format supported
     */
    protected CaptureFormat mCaptureFormat = CaptureFormat.YUV420;

    /**
     * Whether barcode symbologies may be read from bitmaps
     */
    private boolean allowBarcodeImageReading;

    /**
     * Frame counter used by native readers
     */
    private int frameCounter;

    /**
     * Frame buffer for ARGB format support
     */
    private int frameBufferSize;
    private ByteBuffer frameBuffer;

    /**
     * Constructor
     *
     * @param symbologyMask Symbologies you want to keep active.  Only image symbologies are allowed.
     * @param options       Configurable options
     * @param format        YUV420 or ARGB8888
     * @throws ReaderException if the mask holds no image symbology or holds an audio symbology, if the
     *                         Talbemex image symbology is missing and not disabled by option, or if a
     *                         native module can't be loaded.
     */
    public ImageReader(int symbologyMask, @Nullable ReaderOptions options, @NonNull CaptureFormat format)
        throws ReaderException {
        super(symbologyMask, options);

        readers = new ArrayList<>();
        // The format is stored before the native readers are built, since they receive it, and
        // processBitmap later checks it.
        mCaptureFormat = format;

        if (!validateSymbologies(symbologyMask, ReaderType.ImageReader)) {
            throw new ReaderException(R.string.error_dms_reader_no_valid_symbology);
        }
        if (validateSymbologies(symbologyMask, ReaderType.AudioReader)) {
            throw new ReaderException(R.string.error_dms_reader_invalid_symbology);
        }

        // The Talbemex image symbology is required unless the option DisableImageWatermark is
        // exactly "1".
        if (!ImageSymbology.Image_Talbemex.withinMask(symbologyMask) &&
            !isOptionSet(options, "DisableImageWatermark", "1")) {
            throw new ReaderException(R.string.error_dms_reader_image_talbemex_required);
        }

        // This is read once at construction; processBitmap uses it to decide whether masks with
        // barcode bits may run on bitmaps.
        allowBarcodeImageReading = isOptionSet(options, "AllowBarcodeImageReading", "1");

        frameCounter = 0;

        // The watermark reader is added before the barcode reader. Its results therefore come
        // first in returned lists, and on key clashes its metadata is overwritten by the barcode
        // reader's.
        if (ReaderCpm.moduleShouldLoad(symbologyMask)) {
            try {
                BaseNativeReader reader = new ReaderCpm(symbologyMask, options, mCaptureFormat);
                readers.add(reader);
            } catch (UnsatisfiedLinkError | SecurityException e) {
                throw new ReaderException(R.string.error_dms_reader_missing_module_watermark);
            }
        }

        if (ReaderBarcode.moduleShouldLoad(symbologyMask)) {
            try {
                BaseNativeReader reader = new ReaderBarcode(symbologyMask, options, mCaptureFormat);
                readers.add(reader);
            } catch (UnsatisfiedLinkError | SecurityException e) {
                throw new ReaderException(R.string.error_dms_reader_missing_module_barcode);
            }
        }
    }

    /**
     * Uninitializes the native readers and drops the frame buffer
     */
    @Override
    public void release() {
        mActionLock.lock();
        try {
            // The lock is held so no frame is mid-processing while the native readers are
            // uninitialized. With the list emptied, later frames run no reader and return null.
            for (BaseNativeReader reader : readers) {
                reader.uninitialize();
            }
            readers.clear();
            // The next processBitmap call allocates a fresh buffer.
            frameBuffer = null;
            super.release();
        } finally {
            mActionLock.unlock();
        }
    }

    /**
     * Clears the caches of this reader and of the native readers.
     */
    public void clearCache() {
        super.clearCache();

        for (BaseNativeReader reader : readers) {
            reader.clearCache();
        }
    }

    /**
     * Sets the performance strategy on this reader and the native readers.
     *
     * @param strategy Performance strategy to use for the reader
     */
    @Override
    public void setPerformanceStrategy(PerformanceStrategy strategy) {
        super.setPerformanceStrategy(strategy);
        for (BaseNativeReader reader : readers) {
            reader.setPerformanceStrategy(strategy);
        }
    }

    /**
     * Process an image frame in the reader's capture format.
     *
     * @param image_bytes capture frame, uncompressed
     * @param width       number of pixels in the image width
     * @param height      number of pixels in the image height
     * @throws ReaderException on native processing error
     * @return A list of results, if any, otherwise null
     */
    public List<ReadResult> processImageFrame(@NonNull byte[] image_bytes, int width, int height)
        throws ReaderException {
        mActionLock.lock();

        List<ReadResult> read_results = null;

        try {
            // The counter is incremented before processing, so the first frame is number 1.
            frameCounter++;

            // Metadata is cleared for every frame so it reflects only this frame's readers.
            mMetadata.getMap().clear();
            for (BaseNativeReader reader : readers) {
                // The format is reapplied before every frame so each native reader matches
                // mCaptureFormat.
                reader.setCaptureFormat(mCaptureFormat);
                // The row stride is passed as width, so frames must be tightly packed with no row
                // padding.
                ReadResult result = reader.processImage(image_bytes, width, height, width, frameCounter, false);

                if (null != result) {
                    if (null == read_results) {
                        read_results = new ArrayList<>();
                    }
                    // isNewRead is asked of the reader that produced this result.
                    ReadResult readResult = new ReadResult(result, reader.isNewRead(result.getDecodedPayload()));
                    read_results.add(readResult);
                }

                mMetadata.getMap().putAll(reader.getMetadata().getMap());
            }
        } finally {
            mActionLock.unlock();
        }

        // This is null, not an empty list, when no reader produced a result.
        return read_results;
    }

    /**
     * Process an ARGB_8888 bitmap.  The reader must have been created with the ARGB8888 format.
     *
     * @param bitmap bitmap to process
     * @throws ReaderException if the bitmap or capture format is unsupported, if barcode symbologies
     *                         are enabled without being allowed for bitmaps, or on native processing error
     * @return A list of results, if any, otherwise null
     */
    public List<ReadResult> processBitmap(@NonNull Bitmap bitmap)
        throws ReaderException {
        mActionLock.lock();

        List<ReadResult> read_results = null;

        try {
            // The counter advances even when one of the checks below rejects the bitmap.
            frameCounter++;

            // These checks run before any buffer work and inside the try, so a rejected bitmap
            // still releases the lock.
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                throw new ReaderException(R.string.error_dms_reader_image_unsupported_bitmap_format);
            }

            if (mCaptureFormat != CaptureFormat.ARGB8888) {
                throw new ReaderException(R.string.error_dms_reader_image_wrong_bitmap_format);
            }

            // If any 1D barcode bit is set, bitmaps are refused unless AllowBarcodeImageReading
            // was "1".
            if (((mSymbologyMask & All_Barcode_1D_Readers) != 0)
                && !allowBarcodeImageReading) {
                throw new ReaderException(R.string.error_dms_reader_image_unsupported_read_type);
            }

            int bitmap_bytes = bitmap.getByteCount();

            mMetadata.getMap().clear();
            // The buffer only grows and is reused while large enough. A 1920x1080 ARGB_8888 bitmap
            // needs 8,294,400 bytes, and smaller bitmaps afterwards reuse it.
            if (null == frameBuffer || frameBufferSize < bitmap_bytes) {
                // The old reference is dropped before allocating, so the previous buffer can be
                // reclaimed if the allocation needs the memory.
                frameBuffer = null;
                frameBufferSize = bitmap_bytes;
                // A heap buffer: array() below works on it on a JVM too, not only on ART.
                frameBuffer = ByteBuffer.allocate(frameBufferSize);
            }

            if (null == frameBuffer) {
                throw new ReaderException(R.string.error_dms_reader_image_alloc_failed);
            } else {
                try {
                    // copyPixelsToBuffer writes from the current position and advances it, so
                    // rewinding starts each copy at byte 0.
                    frameBuffer.rewind();
                    bitmap.copyPixelsToBuffer(frameBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (BaseNativeReader reader : readers) {
                // The stride is getRowBytes, which is width*4 for an unpadded ARGB_8888 row, for
                // example 2560 for 640 pixels.
                ReadResult result = reader.processImage(frameBuffer.array(), bitmap.getWidth(), bitmap.getHeight(),
                    bitmap.getRowBytes(), frameCounter, true);

                if (null != result) {
                    if (null == read_results) {
                        read_results = new ArrayList<>();
                    }
                    ReadResult readResult = new ReadResult(result, reader.isNewRead(result.getDecodedPayload()));
                    read_results.add(readResult);
                }

                mMetadata.getMap().putAll(reader.getMetadata().getMap());
            }
        } finally {
            mActionLock.unlock();
        }

        return read_results;
    }
}
