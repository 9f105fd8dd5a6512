package com.talbemex.dms.readers.audio;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talbemex.dms.R;
import com.talbemex.dms.imported.audioreader.AudioNative;
import com.talbemex.dms.readers.BaseCaptureReader;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import java.nio.ByteBuffer;

/**
 * Audio Capture class.  Audio samples are passed to the native audio reader for processing.
 * <p/>
 * Supported formats currently are 16000 mono, and 2 bytes per sample.
 * <p/>
 **/
public abstract class AudioCaptureReader extends BaseCaptureReader {
  /**
   * Storage for the native audio return interface
   */
  private AudioNative audioNative;

  /**
   * Sample Rate - audio input
   */
  private int sampleRate;

  /**
   * Number of channels, 1 = mono, 2 = stereo, etc
   */
  private int numChannels;

  /**
   * Constructor
   *
   * @param symbologyMask Symbologies you want to keep active.  Only audio symbologies are allowed.
   * @param options       Reader options, may be null.
   * @param sampleRate    The configured sample rate for the reader.  Currently only 16000 is activated.
   * @param numChannels   The number of channels.  1 = mono.  Currently only mono is supported.
   * @throws ReaderException if the mask holds no audio symbology or holds an image symbology, if the
   *                         audio configuration is unsupported, or if the audio module can't be loaded.
   */
  public AudioCaptureReader(int symbologyMask, @Nullable ReaderOptions options,
                            int sampleRate, int numChannels)
      throws ReaderException {
    super(symbologyMask, options);

    // The mask must hold at least one audio symbology and no image symbology. Otherwise the
    // constructor throws before the native reader is created.
    if (!validateSymbologies(symbologyMask, ReaderType.AudioReader)) {
      throw new ReaderException(R.string.error_dms_reader_no_valid_symbology);
    }
    if (validateSymbologies(symbologyMask, ReaderType.ImageReader)) {
      throw new ReaderException(R.string.error_dms_reader_invalid_symbology);
    }

    // Only 16 kHz mono audio is accepted.
    if ((sampleRate != 16000) || (numChannels != 1)) {
      throw new ReaderException(R.string.error_dms_reader_audio_unsupported_audio_config);
    }

    // These fields are stored only after every check has passed, so a rejected configuration never
    // reaches the native reader.
    this.sampleRate = sampleRate;
    this.numChannels = numChannels;

    try {
      // AudioNative receives this reader, so sampleRate and numChannels are already set when it is
      // built and started. Only a missing native library or a security refusal becomes a
      // ReaderException; other failures propagate unchanged.
      audioNative = new AudioNative(this);
      audioNative.start();
    } catch (UnsatisfiedLinkError | SecurityException e) {
      throw new ReaderException(R.string.error_dms_reader_missing_module_audio);
    }
  }

  /**
   * Stops the native audio reader and releases the reader.
   */
  @Override
  public void release() {
    // The lock is taken before the try, so unlock runs only if the lock was acquired. A
    // processAudioSamples call in progress finishes before the native reader is stopped.
    mActionLock.lock();

    try {
      if (null != audioNative) {
        audioNative.stop();
      }
      // This is cleared after stop, so later processAudioSamples calls skip the native reader
      // instead of feeding a stopped one.
      audioNative = null;

      super.release();
    } finally {
      mActionLock.unlock();
    }
  }

  /**
   * Clears the module cache.
   */
  public void clearCache() {
    super.clearCache();
    if (null != audioNative) {
      audioNative.clearCache();
    }
  }

  /**
   * Returns the sample rate specified at class initialization.
   *
   * @return The input source sample rate
   */
  public int getSampleRate() {
    return sampleRate;
  }

  /**
   * Returns the number of channels in the source
   *
   * @return The number of channels specified at construction time
   */
  public int getNumChannels() {
    return numChannels;
  }

  /**
   * Sets the performance strategy for the reader.
   *
   * @param strategy Performance strategy to use for the reader
   */
  @Override
  public void setPerformanceStrategy(PerformanceStrategy strategy) {
    // Only the base reader keeps the strategy here; audioNative is not told of it.
    super.setPerformanceStrategy(strategy);
  }

  /**
   * Process a set of audio samples directly using byte array.
   *
   * @param audio_bytes The buffer of byte samples
   * @param numSamples  Number of samples in the buffer
   * @throws ReaderException on native processing error
   */
  public void processAudioSamples(@NonNull byte[] audio_bytes, int numSamples)
      throws ReaderException {
    mActionLock.lock();

    try {
      if (null != audioNative) {
        // Each 16-bit sample is two bytes, so 160 samples (10 ms at 16 kHz) pass 320 bytes. The
        // array must hold at least that many bytes.
        audioNative.incomingAudioBuffer(audio_bytes, (numSamples * 2));
      }
    } finally {
      mActionLock.unlock();
    }
  }

  /**
   * Process a set of audio samples from a byte buffer.  The bytes up to the buffer's position are
   * processed.
   *
   * @param audio_bytes The buffer of byte samples
   * @throws ReaderException on native processing error
   */
  public void processAudioSamples(@NonNull ByteBuffer audio_bytes)
      throws ReaderException {
    mActionLock.lock();

    try {
      if (null != audioNative) {
        // The length is position(), not limit(), so fill the buffer with put() and pass it without
        // flip(). For example, 640 bytes written gives position 640, which is 320 samples. array()
        // throws for buffers without an accessible array, such as read-only ones.
        audioNative.incomingAudioBuffer(audio_bytes.array(), audio_bytes.position());
      }
    } finally {
      mActionLock.unlock();
    }
  }
}
