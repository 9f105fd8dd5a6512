package com.talbemex.dms.helpers.audiohelper;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Copies each recorded buffer on the recording thread and posts the copy to the handler's thread.
 * Delivered buffers are pooled for reuse.
 */
class AudioServiceListener implements AudioServiceListenerBase {
  // -------------------------------------------
  // Class Constants
  // -------------------------------------------
  private static final String TAG = "AudioServiceListener";

  // -------------------------------------------
  // Class Members
  // -------------------------------------------
  private final AudioConfiguration mConfig;
  /**
   * Filled by the handler thread and drained by the recording thread, hence a copy-on-write list.
   */
  private final CopyOnWriteArrayList<ByteBuffer> mBufferQueue;
  private final AudioHelper mHelper;

  private IAudioVisualizerListener mAudioVisualizer;

  /**
   * Bound to the looper of the thread that constructs this listener.
   */
  private final ListenHandler mListenActivityHandler = new ListenHandler(this);

  // -------------------------------------------
  // -------------------------------------------
  public AudioServiceListener(AudioConfiguration configuration, AudioHelper helper) {
    this.mConfig = configuration;
    this.mHelper = helper;
    mBufferQueue = new CopyOnWriteArrayList<>();
  }

  // -------------------------------------------
  // Set the visualization callback handler
  // -------------------------------------------
  public void setVisualizer(IAudioVisualizerListener visualizer) {
    this.mAudioVisualizer = visualizer;
  }

  // -------------------------------------------
  // Interface implementation of onUpdateBuffer
  // handles looping the buffer copies through
  // the handler to the main UI thread and handed
  // along to the target override.
  // -------------------------------------------
  @Override public void onUpdateBuffer(ByteBuffer buffer) {

    ByteBuffer xferBuf = null;
    try {
      // An empty pool falls through to a fresh allocation below.
      xferBuf = mBufferQueue.remove(0);
    } catch (ArrayIndexOutOfBoundsException e) {
      // don't worry if we don't have a buffer, we'll allocate one
    }

    // -------------------------------------------
    // If it's the wrong size, toss it
    // -------------------------------------------
    if (null != xferBuf && xferBuf.capacity() < buffer.capacity()) {
      // A pooled buffer that is too small is dropped. A larger one is reused.
      xferBuf = null;
    }

    if (null == xferBuf) {
      // A heap buffer, so that receivers can call array() on a JVM too, not only on ART.
      xferBuf = ByteBuffer.allocate(buffer.capacity());
    }

    // Copies the whole capacity, not just the bytes read.
    // Copied through views rather than array(), which the direct recording buffer has on ART but
    // not on a JVM.
    ByteBuffer source = buffer.duplicate();
    source.clear();
    xferBuf.clear();
    xferBuf.put(source);

    // Carries over the count of valid bytes, which receivers read from position.
    xferBuf.position(buffer.position());

    // After posting the copy, the recording buffer is free for the next read.
    mListenActivityHandler.obtainMessage(ListenHandler.RECEIVE_BUFFERS, xferBuf).sendToTarget();
  }

  // -------------------------------------------
  // Handler that moves the copied buffers from the recording
  // thread onto the thread that created it.
  // -------------------------------------------
  static class ListenHandler extends Handler {
    // -------------------------------------------
    // Constants
    // -------------------------------------------

    public static final int RECEIVE_BUFFERS = 3;

    // -------------------------------------------
    // Members/properties
    // -------------------------------------------
    private final WeakReference<AudioServiceListener> mThis;

    // -------------------------------------------
    // Holds the listener weakly so the handler doesn't keep it alive
    // -------------------------------------------
    ListenHandler(AudioServiceListener parentListener) {
      // Held weakly, so a pending message does not keep a discarded listener alive.
      this.mThis = new WeakReference<>(parentListener);
    }

    // -------------------------------------------
    // The message processor
    // -------------------------------------------
    @Override public void handleMessage(Message msg) {

      // -------------------------------------------
      // Do some sanity checks first
      // -------------------------------------------
      AudioServiceListener listener = mThis.get();
      if (null == listener) {
        // With the listener collected, the message takes the default branch and is never
        // dereferenced.
        msg.what = 0; // listener is gone, treat as an unknown message
      }

      if (msg.what == RECEIVE_BUFFERS) { // All recording data in, post it up to the helper
        ByteBuffer b = (ByteBuffer) msg.obj;
        // The helper and visualizer see the buffer before it is re-pooled. After that, a later
        // copy may overwrite it.
        listener.mHelper.onAudioBuffer(b);
        // --------------------------------------------------
        // Forward the received audio data to the visualizer
        // --------------------------------------------------
        if (null != listener.mAudioVisualizer) {
          listener.mAudioVisualizer.onAudioData(b, b.position());
        }

        // --------------------------------------------------
        // Put the buffer back on the queue in order
        //  to save some malloc/free activity
        // --------------------------------------------------
        listener.mBufferQueue.add(b);
      } else {
        super.handleMessage(msg);
      }
    }
  }
}
