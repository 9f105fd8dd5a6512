/*
 * Picks which audio detector to run from the types listed in Config, builds a fresh detector each
 * time and can rotate to the next type. startNext builds the detector with getNext and then starts
 * it with startCurrent. stopCurrent and destroy forward to whichever detector is held. Each entry
 * point rejects a null callback with IllegalArgumentException.
 */
package com.zalsanor.core.audio.detectors;

import android.content.Context;
import android.os.Looper;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.PermissionChecker;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AudioDetectorSwitch {

  private static final String TAG = AudioDetectorSwitch.class.getSimpleName();

  @NonNull protected final Context context;

  @NonNull protected EventBus eventBus;

  @NonNull protected Config config;

  @Nullable protected AudioDetector audioDetector;
  /**
   * Index into the configured type list, stored without wrapping; -1 means no type has been chosen
   * yet.
   */
  private Integer currentDetectorPosition;

  @NonNull
  private PermissionChecker permissionChecker;

  public AudioDetectorSwitch(@NonNull Context context, @NonNull Config config,
      @NonNull PermissionChecker permissionChecker, EventBus eventBus) {
    this.context = context;
    this.config = config;
    this.eventBus = eventBus;
    this.permissionChecker = permissionChecker;
    this.currentDetectorPosition = -1;
  }

  public AudioDetector startNext(@NonNull final AudioDetector.AudioDetectorCallback callback) {
    if (callback == null) throw new IllegalArgumentException("AudioDetectorCallback listener can't be null");
    getNext(callback);
    startCurrent(callback);
    // Can return null when no detector types are configured, in which case startCurrent does
    // nothing.
    return audioDetector;
  }

  /**
   * Create and configure the next detector asociated to the {@link AudioDetectorType}
   *
   * @return the detector
   */
  @Nullable protected AudioDetector getNext(@NonNull final AudioDetector.AudioDetectorCallback callback){
    if (callback == null) throw new IllegalArgumentException("AudioDetectorCallback listener can't be null");

    List<AudioDetectorType> detectorTypes = config.getDetectors();

    // With no configured types, the held detector and position are cleared, so later start, stop
    // and destroy calls return false.
    if (detectorTypes.size() == 0) {
      audioDetector = null;
      currentDetectorPosition = -1;
    } else {
      if (getAudioDetector() != null) {
        try {
          // Starts from the held detector's own type and moves one ahead only when switching is
          // enabled. A type that is not in the list gives -1, which the next steps turn into 0,
          // and any exception during the lookup also falls back to 0.
          currentDetectorPosition = detectorTypes.indexOf(getAudioDetector().getType());
          if (config.isSwitchAudioDetectors()){
            currentDetectorPosition++;
          }
        } catch (Exception e) {
          currentDetectorPosition = 0;
        }
      }
      if (currentDetectorPosition == -1){
        currentDetectorPosition = 0;
      }
      // The modulo wraps the rotation: with [FLUZO, AQUA] and AQUA held, switching gives position
      // 2, and 2 % 2 selects FLUZO.
      AudioDetectorType currentDetector = detectorTypes.get(currentDetectorPosition % detectorTypes.size());

      // Assigns a newly built detector even when the type is unchanged; stopping the old one is
      // left to stopCurrent or destroy.
      switch (currentDetector) {
        case FLUZO:
          this.audioDetector = getAcousticFingerprintingDetector(callback);
          break;
        case AQUA:
          this.audioDetector = getWaterMarkingDetector(callback);
          break;
      }
    }
    return audioDetector;
  }

  /**
   * Get Currently active {@link AudioDetector}
   *
   * @return detector
   */
  @Nullable public AudioDetector getAudioDetector() {
    return audioDetector;
  }

  protected AudioDetector getAcousticFingerprintingDetector(
      @NonNull AudioDetector.AudioDetectorCallback callback) {
    return new FluzoDetector(callback, context, permissionChecker, config);
  }

  protected AudioDetector getWaterMarkingDetector(@NonNull AudioDetector.AudioDetectorCallback callback) {
    // Each Aqua detector gets its own Handler on the main Looper, and its reading timer runs
    // there.
    Handler handler = new Handler(Looper.getMainLooper());
    return new AquaDetector(permissionChecker, callback, handler);
  }

  /** Start listening with the current {@link AudioDetector}
   *
   * @return whether the current detector could be started
   */
  public boolean startCurrent(@NonNull AudioDetector.AudioDetectorCallback callback) {
    if (callback == null) throw new IllegalArgumentException("AudioDetectorCallback listener can't be null");

    boolean result = getAudioDetector() != null;

    if(result) {
      getAudioDetector().startListening();
    }

    return result;
  }

  /** Stop listening with the current {@link AudioDetector}
   *
   * @return whether the current detector could be stopped
   */
  public boolean stopCurrent(@NonNull final AudioDetector.AudioDetectorCallback callback){
    if (callback == null) throw new IllegalArgumentException("AudioDetectorCallback listener can't be null");

    boolean result = getAudioDetector() != null;

    if (result) {
      getAudioDetector().stopListening(callback);
    }

    return result;
  }

  /**
   * Destroy the current {@link AudioDetector}
   *
   * @return whether the current detector could be destroyed
   */
  public boolean destroy(@NonNull final AudioDetector.AudioDetectorCallback callback){
    if (callback == null) throw new IllegalArgumentException("AudioDetectorCallback listener can't be null");

    boolean result = getAudioDetector() != null;
    if(result){
      getAudioDetector().destroy(callback);
    }
    return result;
  }
}
