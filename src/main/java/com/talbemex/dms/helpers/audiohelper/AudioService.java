/*
 * Bound service that keeps at most one recording thread and lets clients drive it through its
 * binder. A client calls initialize with a configuration, which replaces any old thread with a new
 * one in INITIALIZED, and then calls startRecording. Every thread shares the same synchronized
 * listener list and iterates it under the list's lock, so addListener and removeListener wait for
 * any delivery in progress.
 */
package com.talbemex.dms.helpers.audiohelper;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Android service that abstracts audio recording capabilities. Clients bind to it, register an
 * AudioServiceListenerBase and receive the recorded buffers through onUpdateBuffer.
 */
@SuppressWarnings("unused") public class AudioService extends Service {
  // -------------------------------------------
  // Constants
  // -------------------------------------------
  private static final String TAG = "AudioService";

  // -------------------------------------------
  // Class members
  // -------------------------------------------
  private final List<AudioServiceListenerBase> mListeners =
      Collections.synchronizedList(new ArrayList<>());

  /**
   * One binder instance is returned to every client, and its methods act directly on this
   * service's fields.
   */
  private final IBinder mBinder = new AudioServiceClientBinder();

  private AudioServiceThread mRecordingThread;
  /**
   * Set only by a successful initialize. A thread created by startRecording reads it, so
   * initialize must succeed first.
   */
  private AudioConfiguration mConfiguration;

  // -------------------------------------------
  // Different Service states
  // -------------------------------------------
  public static final int State_UNINITIALIZED = 0;
  public static final int State_INITIALIZED = 1;
  public static final int State_RECORD = 2;
  public static final int State_RECORDING = 3;
  public static final int State_STOP = 4;
  public static final int State_STOPPED = 5;
  public static final int State_RESET = 6;
  public static final int State_DESTROY = 7;
  public static final int State_DESTROYED = 8;
  /**
   * This IntDef has source retention, so tools check values annotated AudioState but nothing is
   * checked at runtime.
   */
  @Retention(RetentionPolicy.SOURCE) @IntDef({ State_UNINITIALIZED, State_RECORD, State_STOP,
      State_RESET, State_INITIALIZED, State_RECORDING, State_STOPPED, State_DESTROY,
      State_DESTROYED }) public @interface AudioState {
  }

  // -------------------------------------------
  // Interface to client-side
  // -------------------------------------------
  public class AudioServiceClientBinder extends Binder {
    public @AudioState int getAudioState() {
      // With no thread, including after release, the state reads as UNINITIALIZED.
      return (null != mRecordingThread) ? mRecordingThread.getAudioState() : State_UNINITIALIZED;
    }

    public boolean initialize(AudioConfiguration configuration) {
      // validateSettings picks the first usable sample rate and derives the buffer sizes. On
      // failure, the current thread and configuration stay as they were.
      if (configuration.validateSettings()) {
        AudioService.this.mConfiguration = configuration;
        // The old thread is interrupted before its replacement starts, in INITIALIZED, with the
        // new configuration.
        release();
        startThread();
        return true;
      }

      return false;
    }

    public void startRecording() {
      if (null == mRecordingThread) {
        startThread();
      }

      // The thread only moves from STOPPED or INITIALIZED to RECORD; in any other state this call
      // has no effect.
      mRecordingThread.startRecording();
    }

    public void stopRecording() {
      mRecordingThread.stopRecording();
    }

    public void release() {
      if (null != mRecordingThread) {
        // Interrupts the thread without waiting for it; the thread stops and releases its recorder
        // on its way out.
        mRecordingThread.release();
        mRecordingThread = null;
      }
    }

    public void addListener(AudioServiceListenerBase listener) {
      mListeners.add(listener);
    }

    public void removeListener(AudioServiceListenerBase listener) {
      mListeners.remove(listener);
    }
  }

  // -------------------------------------------
  // Internal operating thread
  // -------------------------------------------
  private void startThread() {
    mRecordingThread = new AudioServiceThread(mConfiguration, mListeners);
    mRecordingThread.start();
  }

  // -------------------------------------------
  // Hands the client-side interface to binding clients
  // -------------------------------------------
  @Override public IBinder onBind(Intent intent) {
    return mBinder;
  }

  @Override public void onDestroy() {
    if (null != mRecordingThread) {
      mRecordingThread.release();
      mRecordingThread = null;
    }
    super.onDestroy();
  }
}
