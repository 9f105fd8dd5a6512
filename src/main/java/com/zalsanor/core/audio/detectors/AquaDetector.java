/*
 * Listens to the microphone for watermarks and turns each decoded payload into either a playback
 * timestamp or a content id for the callback. startListening checks the record-audio permission,
 * builds an AudioCaptureReader and starts capture. Buffers passed to onAudioBuffer are fed to the
 * reader, and its onRead results go to parseAudioResults. The reading and listening flags,
 * lastTimestamp and the finishReadingTask posted on the Handler track one listening session and
 * are reset when it is destroyed.
 */
package com.zalsanor.core.audio.detectors;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.aquamobile.sdkinteractivity.audio.AudioCaptureReaderInterface;
import com.talbemex.dms.helpers.audiohelper.AudioHelper;
import com.talbemex.dms.imported.CpmBase;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.audio.AudioCaptureReader;
import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.utils.PermissionChecker;

import java.nio.ByteBuffer;
import java.util.List;

import unnamed.AquaListeningTimer;

public class AquaDetector extends AudioHelper
    implements AudioCaptureReaderInterface, AudioDetector {

  private static final String logTag = AquaDetector.class.getSimpleName();
  /**
   * The two ranges below mark payload values that carry timestamps; a payload outside both is
   * treated as a content id.
   */
  private static final Long contentIdRangeStart = 16566514L;
  private static final Long contentIdRangeEnd = 16566873L;
  private static final Long timestampRangeStart = 16566053L;
  private static final Long timestampRangeEnd = 16566412L;
  private static final Long timestampBaseOffset = 1800L;

  /**
   * The last timestamp sent to the callback, so that a repeated value is reported only once; it is
   * 0 at the start of each session.
   */
  private long lastTimestamp;
  private boolean reading, listening;
  private int pollIntervalMillis = 2500;
  private AquaListeningTimer finishReadingTask;

  @NonNull private final Handler handler;
  private PermissionChecker permissionChecker;

  @Nullable private AudioCaptureReader audioReader;

  @NonNull private AudioDetectorCallback callback;

  AquaDetector(@NonNull PermissionChecker permissionChecker,
      @NonNull AudioDetectorCallback listener, @NonNull Handler handler) {
    super();
    if (permissionChecker == null || listener == null || handler == null) {
      throw new IllegalArgumentException("constructor parameters cant be null");
    }
    this.permissionChecker = permissionChecker;
    this.callback = listener;
    this.handler = handler;
    finishReadingTask = new AquaListeningTimer(this);
  }

  @Override public void startListening() {
    startAudioCapture(false);
  }

  private void startAudioCapture(boolean withPermissions) {
    if (withPermissions) {
      if (!listening) {
        listening = true;
        lastTimestamp = 0;
        start();
        callback.onAudioStartedListening(this);
      }
    } else {
      // Runtime permissions only exist from Android 6.0 (M), so older versions skip the check.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionChecker.checkPermission(
          Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
        try {
          audioReader = initAudioReader();
          startAudioCapture(true);
        } catch (Exception e) {
          callback.onAudioError();
        }
      } else {
        callback.onPermissionCheckFail(Manifest.permission.RECORD_AUDIO);
      }
    }
  }

  public void stopListening() {
    stopListening(callback);
  }

  @Override public void stopListening(@NonNull AudioDetectorCallback listenerNotUsed) {
    destroy(listenerNotUsed);
  }

  @Override public void destroy(@NonNull AudioDetectorCallback listenerNotUsed) {
    // Does nothing unless a session is running, so repeated stops notify onAudioStoppedListening
    // only once.
    if (listening) {
      stop();
      lastTimestamp = 0;
      // Ends the reading state first, so didFinishReadingProcess fires before
      // onAudioStoppedListening when a read was in progress.
      aquaDidStopListening();
      try {
        release();
        if (audioReader != null) {
          audioReader.release();
          audioReader = null;
        }
      } catch (Exception e) {
      } //ignored
      handler.removeCallbacks(finishReadingTask);
      listening = false;
      callback.onAudioStoppedListening(this);
    }
  }

  /**
   * Fixed at one hour; the watermarking engine moves to the next campaign when its clock reaches
   * this value.
   */
  @Override public double getMaxDuration() {
    return 3600.0;
  }

  @Override public AudioDetectorType getType() {
    return AudioDetectorType.AQUA;
  }

  @Override public void onAudioBuffer(ByteBuffer data) {
    try {
      if (audioReader != null && data != null) {
        audioReader.processAudioSamples(data);
      }
    } catch (Exception e) {
    } //ignored
  }

  @Override public void parseAudioResults(@Nullable List<ReadResult> readResults) {
    if (readResults != null) {
      for (ReadResult readResult : readResults) {
        if (readResult != null) {
          Payload decodedPayload = readResult.getDecodedPayload();
          decodedPayload.getPayloadString();
          String payloadString = decodedPayload.getPayloadString();
          CpmBase cpmDecoder = new CpmBase(payloadString);
          String payloadFormat = cpmDecoder.getValue();
          // The decoded value is read as hexadecimal; text that is not hex makes parseLong throw
          // NumberFormatException out of this method.
          Long payload = Long.parseLong(payloadFormat, 16);

          boolean timestampExists =
              payload >= contentIdRangeStart && payload <= contentIdRangeEnd;
          boolean contentIDExists =
              payload >= timestampRangeStart && payload <= timestampRangeEnd;

          // Payloads from 16566514 to 16566873 give (payload - 16566514 + 1) * 5 seconds, so
          // 16566514 becomes 5. Payloads from 16566053 to 16566412 give (payload - 16566053 + 1) *
          // 5 + 1800, so 16566053 becomes 1805. The multiplier picks which of the two formulas
          // counts.
          if (timestampExists || contentIDExists) {
            long multiplier = timestampExists ? 1 : 0;
            long base = contentIDExists ? timestampBaseOffset : 0;
            long timestamp = (payload - contentIdRangeStart + 1) * 5 * multiplier;
            timestamp += (payload - timestampRangeStart + 1) * 5 * (1 - multiplier) + base;
            if (lastTimestamp != timestamp) {
              lastTimestamp = timestamp;
              callback.checkTimeStamp(timestamp);
            }
          } else {
            callback.checkContentId(payload);
          }
          // Switches reading on after any non-null result; if reading is already on, nothing
          // changes and finishReadingTask is not pushed back.
          aquaWillStartListening();
        }
      }
    }
  }

  public void aquaWillStartListening() {
    updateReadingState(true);
  }

  public void aquaDidStopListening() {
    updateReadingState(false);
  }

  private void updateReadingState(boolean isReading) {
    if (reading != isReading) {
      reading = isReading;
      if (isReading) {
        callback.didStartReadingProcess();
        // Removing before posting keeps at most one finishReadingTask pending.
        handler.removeCallbacks(finishReadingTask);
        handler.postDelayed(finishReadingTask, pollIntervalMillis);
      } else {
        callback.didFinishReadingProcess();
      }
    }
  }

  @VisibleForTesting public AudioCaptureReader initAudioReader() throws ReaderException {
    return new AudioCaptureReader(16777216, null, getSampleRate(),
        getNumChannels()) {
      @Override public void onRead(List<ReadResult> readResults) {
        AquaDetector.this.parseAudioResults(readResults);
      }

      @Override public void onError(BaseReader.ReaderError readerError) {
      }
    };
  }
}
