package com.talbemex.dms.imported.audioflow;

/**
 * Base abstract class for audio buffer objects.
 *
 * Implement {@link AudioBufferFactory} for more informations on how implement
 * this class.
 *
 */
public abstract class AudioBufferBase {
    private int numChannels;
    private int bufferSize;

    /**
     * Both values are stored unchecked; subclasses size their storage from numChannels times
     * bufferSize, so a zero in either gives an empty buffer.
     */
    public AudioBufferBase(int numChannels, int bufferSize) {
        this.numChannels = numChannels;
        this.bufferSize = bufferSize;
    }

    /**
     * Returns the number of channels
     */
    public int getNumChannels() {
        return numChannels;
    }

    /**
     * Returns the buffer size
     */
    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Abstract method which returns the native audio buffer object.
     *
     * In order to implement this method you can defined your own audio buffer
     * class.
     *
     * @return native audio buffer object
     */
    public abstract Object getArray();
}
