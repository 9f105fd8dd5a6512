/*
 * Worker thread that runs a polling state machine around one AudioRecord and hands each block it
 * reads to the shared listeners. Other threads only write the state, through startRecording,
 * stopRecording and release. The loop makes the recorder calls and the follow-up moves: RECORD to
 * RECORDING, RECORDING to RESET on read errors, and RESET back to RECORD. stopRecording and these
 * check-then-set steps lock this thread object, so a requested stop is never overwritten.
 */
package com.talbemex.dms.helpers.audiohelper;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;
import java.util.List;

class AudioServiceThread extends Thread {
  private final List<AudioServiceListenerBase> mListeners;
  private final AudioConfiguration mConfiguration;
  /**
   * Volatile so that the polling loop sees states written from binder threads.
   */
  private volatile int mState = AudioService.State_UNINITIALIZED;
  private static final String TAG = "AudioServiceThread";
  private AudioRecord mRecorder;

  private final Runnable mRunnable = new Runnable() {
    @Override public void run() {
      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

      Thread.currentThread().setName("AudioServiceThread");

      int nNotificationSize = mConfiguration.getPeriodicNotificationSize();

      // A single direct buffer is reused for every read, so listeners must copy what they need
      // before returning. For a 16000 Hz configuration with a one-second buffer whose minimum size
      // is below 32000 bytes, this is 32000 * 0.125 = 4000 bytes, which is 2000 mono samples or
      // 125 ms.
      final ByteBuffer buffer = ByteBuffer.allocateDirect(nNotificationSize);

      while (!Thread.interrupted()) {
        switch (getAudioState()) {
          case AudioService.State_DESTROY:
            break;

          case AudioService.State_DESTROYED:
            break;

          // The idle states fall through to a 200 ms sleep, so the loop doesn't spin while it
          // waits.
          case AudioService.State_INITIALIZED:

          case AudioService.State_STOPPED:
            sleepThread(200);
            break;

          case AudioService.State_RECORD:

            // The first RECORD pass only creates the recorder, always mono 16-bit. The next pass
            // starts it.
            if (null == mRecorder) {
              mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, mConfiguration.getSampleRate(),
                  AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mConfiguration.getBufferSize());
            } else {
              // If starting fails, the state stays RECORD and the start is tried again on the next
              // pass.
              try {
                mRecorder.startRecording();
              } catch (IllegalStateException e) {
                break;
              }
              synchronized (AudioServiceThread.this) {
                // A stop requested meanwhile is kept and handled on the next pass.
                if (getAudioState() == AudioService.State_RECORD) {
                  setAudioState(AudioService.State_RECORDING);
                }
              }
            }
            break;

          case AudioService.State_RECORDING:
            // read at most one notification's worth of data
            int nTransferSize = mRecorder.read(buffer, nNotificationSize);
            // A negative result is an AudioRecord error code. The loop then goes through RESET,
            // which rebuilds the recorder.
            if (nTransferSize < 0) {
              // restart the recorder on read errors
              synchronized (AudioServiceThread.this) {
                if (getAudioState() == AudioService.State_RECORDING) {
                  setAudioState(AudioService.State_RESET);
                }
              }
              break;
            }

            // -------------------------------------------
            // Mark how much data was read
            // -------------------------------------------
            buffer.position(nTransferSize);

            // The position marks how many bytes are valid. Listeners run on this thread under the
            // list lock, so a slow listener delays the next read, and add or remove calls wait
            // until delivery ends.
            synchronized (mListeners) {
              for (AudioServiceListenerBase listener : mListeners) {
                listener.onUpdateBuffer(buffer);
              }
            }
            break;

          case AudioService.State_STOP:

            try {
              if (null != mRecorder) {
                // The recorder is kept after stopping, so a later RECORD pass restarts it without
                // creating a new one.
                mRecorder.stop();
              }
            } catch (IllegalStateException e) {
              setAudioState(AudioService.State_UNINITIALIZED);
              break;
            }

            setAudioState(AudioService.State_STOPPED);
            break;

          case AudioService.State_RESET:
            try {
              mRecorder.stop();
            } catch (IllegalStateException e) {
              setAudioState(AudioService.State_UNINITIALIZED);
              mRecorder = null;
              break;
            }

            // The recorder is released and dropped; after a 250 ms pause, RECORD builds a new one.
            mRecorder.release();
            mRecorder = null;
            sleepThread(250);

            // resume recording unless a stop was requested meanwhile
            synchronized (AudioServiceThread.this) {
              // The move happens only while the state is still RESET, so a stop requested during
              // the pause wins.
              if (getAudioState() == AudioService.State_RESET) {
                setAudioState(AudioService.State_RECORD);
              }
            }
        }
      }

      // --------------------------------
      // The thread is exiting
      // --------------------------------
      if (null != mRecorder) {
        try {
          mRecorder.stop();
        } catch (IllegalStateException e) {
          // recorder was not in a state that allows stopping
        }
        mRecorder.release();
        mRecorder = null;
      }
      // Set after cleanup, so DESTROYED tells callers that the recorder is released.
      setAudioState(AudioService.State_DESTROYED);
    }
  };

  // -------------------------------------------
  // -------------------------------------------
  public AudioServiceThread(AudioConfiguration configuration, List<AudioServiceListenerBase> listeners) {
    this.mConfiguration = configuration;

    setAudioState(AudioService.State_INITIALIZED);

    this.mListeners = listeners;
  }

  private void sleepThread(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      // Thread.sleep clears the interrupt flag when it throws. Restoring the flag keeps an
      // interrupt sent by release from being lost, so the loop can end.
      e.printStackTrace();
      // keep the interrupt so the recording loop ends
      Thread.currentThread().interrupt();
    }
    return;
  }

  public @AudioService.AudioState int getAudioState() {
    return this.mState;
  }

  // -------------------------------------------
  // Private setter
  // -------------------------------------------
  private void setAudioState(@AudioService.AudioState int state) {
    this.mState = state;
  }

  // -------------------------------------------
  // Start and stop recording functionality
  // -------------------------------------------
  public void startRecording() {
    int state = getAudioState();
    if (state == AudioService.State_STOPPED || state == AudioService.State_INITIALIZED) {
      setAudioState(AudioService.State_RECORD);
    }
  }

  public void stopRecording() {
    // Stop is accepted while starting, recording or restarting.
    synchronized (this) {
      int state = getAudioState();
      if (state == AudioService.State_RECORDING || state == AudioService.State_RECORD
          || state == AudioService.State_RESET) {
        setAudioState(AudioService.State_STOP);
      }
    }
  }

  // -------------------------------------------
  // Stops the thread and the recorder before
  // releasing the recorder
  // -------------------------------------------
  public void release() {
    setAudioState(AudioService.State_UNINITIALIZED);
    // The interrupt ends the loop, which then stops and releases the recorder and sets DESTROYED.
    this.interrupt();
  }

  @Override public void run() {
    // No Runnable is passed to this Thread, so super.run() does nothing and mRunnable does the
    // work.
    super.run();

    mRunnable.run();
  }
}
