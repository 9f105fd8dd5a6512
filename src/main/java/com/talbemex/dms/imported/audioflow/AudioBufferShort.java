package com.talbemex.dms.imported.audioflow;

public class AudioBufferShort extends AudioBufferBase {
    private short[] samples;

    /**
     * Constructor.
     *
     * @param numChannels number of channels.
     * @param bufferSize buffer size in samples.
     */
    public AudioBufferShort(int numChannels, int bufferSize) {
        super(numChannels, bufferSize);
        // Samples are interleaved by channel. With 2 channels, sample 3 of channel 1 sits at 2*3+1
        // = 7.
        samples = new short[numChannels * bufferSize];
    }

    @Override
    public Object getArray() {
        return samples;
    }

    /**
     * Gets a sample value at a specified position.
     *
     * @param channel channel channel whose sample is being retrieved.
     * @param index index of the sample being accessed.
     */
    public short getSample(int channel, int index) {
        // Only the array itself checks bounds; a channel at or above getNumChannels() silently
        // reads a sample from the next frame.
        return samples[getNumChannels() * index + channel];
    }

    /**
     * Sets a sample value at a specified position.
     *
     * @param channel channel channel whose sample is being set.
     * @param index index of the sample being set.
     * @param value sample value.
     */
    public void setSample(int channel, int index, short value) {
        samples[getNumChannels() * index + channel] = value;
    }
}
