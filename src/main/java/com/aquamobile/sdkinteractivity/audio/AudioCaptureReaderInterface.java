/*
 * Callback contract through which an audio capture reader hands over the list of results it has
 * read.
 */
package com.aquamobile.sdkinteractivity.audio;

import com.talbemex.dms.readers.ReadResult;

import java.util.List;

/**
 * Receives the marks an audio capture reader read.
 */
public interface AudioCaptureReaderInterface {
    void parseAudioResults(List<ReadResult> readResults);
}
