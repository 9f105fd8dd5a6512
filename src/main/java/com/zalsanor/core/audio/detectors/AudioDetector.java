/*
 * Contract for a microphone detector that the switch can start, stop and destroy, with callbacks
 * that report permission, errors, listening state and detected payloads.
 */
package com.zalsanor.core.audio.detectors;

import android.support.annotation.NonNull;

import com.zalsanor.core.enums.AudioDetectorType;

public interface AudioDetector {
  AudioDetectorType getType();

  void startListening();

  void stopListening(@NonNull final AudioDetectorCallback callback);

  void destroy(@NonNull AudioDetectorCallback callback);

  /**
   * Seconds of playback after which the watermarking engine seeks the next campaign; a negative
   * value turns that off.
   */
  double getMaxDuration();

  interface AudioDetectorCallback {
    void onPermissionCheckFail(String permission);

    void onAudioError();

    void onAudioStartedListening(@NonNull AudioDetector detector);

    void onAudioStoppedListening(@NonNull AudioDetector detector);

    void didStartReadingProcess();

    void didFinishReadingProcess();

    void checkContentId(long detectedContentId);

    void checkTimeStamp(long detectedTimeStamp);
  }
}
