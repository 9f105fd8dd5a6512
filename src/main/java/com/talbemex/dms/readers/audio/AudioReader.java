package com.talbemex.dms.readers.audio;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talbemex.dms.R;
import com.talbemex.dms.imported.audioreader.AudioNative;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Audio Reader class.  Processes audio samples supplied by the caller and returns the read results
 * synchronously.
 * <p/>
 * Supported formats currently are 16000 mono, and 2 bytes per sample.
 **/
public class AudioReader extends BaseReader {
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
    public AudioReader(int symbologyMask, @Nullable ReaderOptions options,
                       int sampleRate, int numChannels)
        throws ReaderException {
        super(symbologyMask, options);

        // The mask must hold an audio symbology and no image symbology, or construction fails
        // before any native work.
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

        // These fields are assigned only once every check has passed.
        this.sampleRate = sampleRate;
        this.numChannels = numChannels;

        try {
            // Only a missing native library or a security refusal is mapped to the missing-module
            // error. The native reader is started here, so it is running as soon as construction
            // returns.
            audioNative = new AudioNative(true);
            audioNative.start();
        } catch (UnsatisfiedLinkError | SecurityException e) {
            throw new ReaderException(R.string.error_dms_reader_missing_module_audio);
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
     * Sets the performance strategy on this reader and the native audio reader.
     *
     * @param strategy Performance strategy to use for the reader
     */
    @Override
    public void setPerformanceStrategy(PerformanceStrategy strategy) {
        super.setPerformanceStrategy(strategy);
        audioNative.setPerformanceStrategy(strategy);
    }

    /**
     * Process a set of audio samples directly using byte array.
     * <p/>
     *
     * @param audio_bytes The buffer of byte samples
     * @param numSamples  Number of samples in the buffer
     * @return List of read results, or null.
     * @throws ReaderException on native processing error
     */
    @Nullable
    public List<ReadResult> processAudioSamples(@NonNull byte[] audio_bytes, int numSamples)
        throws ReaderException {
        // The lock keeps processing and release from overlapping. It is taken before the try so
        // unlock runs only when it is held.
        mActionLock.lock();

        try {
            if (null == audioNative) {
                // After release this returns null without processing. A null return therefore does
                // not by itself mean the samples held no result.
                return null;
            }
            // Results come back on the calling thread. Two bytes per sample, so 1600 samples (100
            // ms at 16 kHz) pass 3200 bytes.
            return audioNative.incomingAudioBufferSync(audio_bytes, (numSamples * 2));
        } finally {
            mActionLock.unlock();
        }
    }

    /**
     * Process a set of audio samples from a byte buffer.  The bytes up to the buffer's position are
     * processed.
     * <p/>
     *
     * @param audio_bytes The buffer of byte samples
     * @return List of read results, or null.
     * @throws Exception on native processing error
     */
    @Nullable
    public List<ReadResult> processAudioSamples(@NonNull ByteBuffer audio_bytes)
        throws Exception {
        mActionLock.lock();

        try {
            if (null == audioNative) {
                return null;
            }
            // Only the bytes before position() are passed, so fill with put() and do not flip().
            // The buffer needs an accessible backing array for array() to succeed.
            return audioNative.incomingAudioBufferSync(audio_bytes.array(), audio_bytes.position());
        } finally {
            mActionLock.unlock();
        }
    }

    /**
     * Stops the native audio reader and releases the reader.
     */
    @Override
    public void release() {
        mActionLock.lock();
        try {
            if (null != audioNative) {
                audioNative.stop();
            }
            // Once this is null, both processAudioSamples overloads return null instead of
            // touching the stopped native reader.
            audioNative = null;

            super.release();
        } finally {
            mActionLock.unlock();
        }
    }
}
