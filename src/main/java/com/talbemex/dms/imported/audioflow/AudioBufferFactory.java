/*
 * Creates the buffers an AudioFlow preallocates into its ready queue.
 */
package com.talbemex.dms.imported.audioflow;

public interface AudioBufferFactory {
    public AudioBufferBase newInstance();
}
