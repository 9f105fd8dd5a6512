package com.talbemex.dms.readers.image;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talbemex.dms.R;
import com.talbemex.dms.imported.barcodereader.ReaderBarcode;
import com.talbemex.dms.imported.imagereader.BaseNativeReader;
import com.talbemex.dms.imported.imagereader.ReaderCpm;
import com.talbemex.dms.readers.BaseCaptureReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Capture reader that processes image frames and reports the read results and the frame metadata
 * to its listeners.
 **/
public abstract class VideoCaptureReader extends BaseCaptureReader {
  /**
   * Storage of native readers for processing
   */
  private List<BaseNativeReader> readers;

  /**
   * Frame counter used by native readers
   */
  private int frameCounter;

  /**
   * Constructor
   *
   * @param symbologyMask Symbologies you want to keep active.  Only image symbologies are allowed.
   * @param options       Reader options, may be null.
   * @param format        Format of the image frames
   * @throws ReaderException if the mask holds no image symbology or holds an audio symbology, if the
   *                         Talbemex image symbology is missing and not disabled by option, or if a
   *                         native module can't be loaded.
   */
  public VideoCaptureReader(int symbologyMask, @Nullable ReaderOptions options, @NonNull CaptureFormat format)
      throws ReaderException {
    super(symbologyMask, options);

    readers = new ArrayList<>();

    // The mask must hold an image symbology and no audio symbology.
    if (!validateSymbologies(symbologyMask, ReaderType.ImageReader)) {
      throw new ReaderException(R.string.error_dms_reader_no_valid_symbology);
    }
    if (validateSymbologies(symbologyMask, ReaderType.AudioReader)) {
      throw new ReaderException(R.string.error_dms_reader_invalid_symbology);
    }

    // The Talbemex image symbology is required unless DisableImageWatermark is exactly "1".
    if (!ImageSymbology.Image_Talbemex.withinMask(symbologyMask) &&
        !isOptionSet(options, "DisableImageWatermark", "1")) {
      throw new ReaderException(R.string.error_dms_reader_image_talbemex_required);
    }

    frameCounter = 0;

    // The watermark reader comes before the barcode reader, which fixes the order of results and
    // of metadata merges.
    if (ReaderCpm.moduleShouldLoad(symbologyMask)) {
      try {
        BaseNativeReader reader = new ReaderCpm(symbologyMask, options, format);
        readers.add(reader);
      } catch (UnsatisfiedLinkError | SecurityException e) {
        throw new ReaderException(R.string.error_dms_reader_missing_module_watermark);
      }
    }

    if (ReaderBarcode.moduleShouldLoad(symbologyMask)) {
      try {
        BaseNativeReader reader = new ReaderBarcode(symbologyMask, options, format);
        readers.add(reader);
      } catch (UnsatisfiedLinkError | SecurityException e) {
        throw new ReaderException(R.string.error_dms_reader_missing_module_barcode);
      }
    }
  }

  /**
   * Uninitializes the native readers and releases the reader
   */
  @Override
  public void release() {
    // The lock is held so no frame is being processed while the native readers are uninitialized.
    // Afterwards every frame is reported as dropped.
    mActionLock.lock();

    try {
      for (BaseNativeReader reader : readers) {
        reader.uninitialize();
      }
      readers.clear();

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
   * Process an image frame.  Read results are passed on to the result listeners, and the frame
   * metadata, including the processed symbologies and whether the frame was dropped, to the
   * listeners.
   *
   * @param image_bytes capture frame, uncompressed
   * @param width       number of pixels in the image width
   * @param height      number of pixels in the image height
   * @throws ReaderException on native processing error
   */
  public void processImageFrame(@NonNull byte[] image_bytes, int width, int height)
      throws ReaderException {
    mActionLock.lock();

    ArrayList<ReadResult> read_results = null;
    int symbologiesProcessed = 0;

    try {
      // Frames are numbered from 1, and every call advances the counter.
      frameCounter++;

      // Metadata is cleared per frame so keys from an earlier frame never reach listeners.
      mMetadata.getMap().clear();
      for (BaseNativeReader reader : readers) {
        // The row stride is passed as width, so frames must have no row padding.
        ReadResult result = reader.processImage(image_bytes, width, height, width, frameCounter, false);

        // Only readers that report they processed this frame add their symbologies, even if they
        // returned no result.
        if (reader.isFrameProcessed()) {
          symbologiesProcessed |= reader.getSymbologies();
        }

        if (null != result) {
          if (null == read_results) {
            read_results = new ArrayList<>();
          }
          ReadResult readResult = new ReadResult(result, reader.isNewRead(result.getDecodedPayload()));
          read_results.add(readResult);
        }

        mMetadata.getMap().putAll(reader.getMetadata().getMap());
      }

      // Read results go to their listeners before the metadata listeners are called. Nothing is
      // sent when no reader produced a result.
      if (null != read_results) {
        notifyOfReadResults(read_results);
      }

      mMetadata.setValue("SymbologiesProcessed", symbologiesProcessed);
      // FrameDropped is true when no reader processed the frame, including when the reader list is
      // empty.
      mMetadata.setValue("FrameDropped", (symbologiesProcessed == 0));

      // Listeners run while mActionLock is held, so a slow listener delays release and the next
      // frame.
      notifyListeners(mMetadata, true);
    } finally {
      mActionLock.unlock();
    }
  }
}
