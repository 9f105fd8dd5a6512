package com.talbemex.dms.helpers.audiohelper;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.IBinder;
import android.support.annotation.RequiresPermission;

import java.nio.ByteBuffer;

/**
 * Subclasses receive recorded audio through onAudioBuffer. The values passed to the constructors
 * are only returned by the getters; the service itself is configured in onServiceConnected.
 */
@SuppressWarnings("unused")
public abstract class AudioHelper {
  // -------------------------------------------
  // Constants
  // -------------------------------------------
  private static final String TAG = "AudioHelper";
  public static final int Default_Sample_Rate = 16000;
  public static final int Default_Channel_Count = 1;
  private static final int
      mDesiredSampleRate = Default_Sample_Rate;

  // -------------------------------------------
  // Class members
  // -------------------------------------------
  private Context mAppContext = AudioInitProvider.getAppContext();

  /**
   * Set on connection and cleared on disconnect or stop. Null means there is no bound service to
   * talk to.
   */
  private AudioService.AudioServiceClientBinder mAudioService;
  private AudioServiceListener mAudioServiceListener;
  private IAudioVisualizerListener mVisualizerListener;

  private VisualizationView mVisualizerView = null;
  private int mnScreenwidth = 0;
  private int mnScreenheight = 0;

  private Bitmap mBitmap = null;
  private Canvas mCanvas = null;
  private Paint mPresentPaint = new Paint();

  private boolean mErrorMicInit = false;
  private boolean mBound = false;

  // -------------------------------------------
  // Class Variables
  // -------------------------------------------
  private final int mSampleRate;
  private final int mChannelCount;

  // -------------------------------------------
  // Default constructor uses and tries to force mono
  // -------------------------------------------
  @RequiresPermission(Manifest.permission.RECORD_AUDIO)
  public AudioHelper() {
    this.mSampleRate = mDesiredSampleRate; // try and force a sample rate here
    mChannelCount = Default_Channel_Count;
  }

  // -------------------------------------------
  // Overload which annotates that this constructor
  // _requires_ microphone permission
  // -------------------------------------------
  @RequiresPermission(Manifest.permission.RECORD_AUDIO)
  public AudioHelper(int sampleRate, int numChannels) {
    this.mSampleRate = sampleRate;
    this.mChannelCount = numChannels;
  }

  // -------------------------------------------
  // -------------------------------------------
  private ServiceConnection mAudioServiceConnection = new ServiceConnection() {

    @Override public void onServiceDisconnected(ComponentName name) {
      mAudioService = null;
    }

    // ServiceConnection callbacks arrive on the main thread. The listener created here therefore
    // gets a main-looper handler, and onAudioBuffer runs on the main thread.
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      mAudioService = (AudioService.AudioServiceClientBinder) service;

      new StringBuilder("Service has been connected in state: ").append(
          mAudioService.getAudioState());

      // Only an uninitialized service is configured and given a listener. A stopped one is just
      // restarted, and an initialized one falls through to startRecording. Any other state is left
      // as it is.
      switch (mAudioService.getAudioState()) {
        case AudioService.State_UNINITIALIZED:
          // Mono with a one-second buffer, fixed to 16000 Hz by the two lines below.
          AudioConfiguration config = new AudioConfiguration(Default_Channel_Count, 1);
          int[] sampleRates = {Default_Sample_Rate};
          config.setSampleRates(sampleRates);
          config.preferredSampleRate(mDesiredSampleRate);
          // If no rate validates, nothing is registered and recording is never started.
          if (mAudioService.initialize(config)) {
            mAudioServiceListener = new AudioServiceListener(config, AudioHelper.this);
            mAudioServiceListener.setVisualizer(mVisualizerListener);
            mAudioService.addListener(mAudioServiceListener);
          } else {
            return;
          }
          break;

        case AudioService.State_INITIALIZED:
          break;

        case AudioService.State_STOPPED:
          mAudioService.startRecording();
          return;

        default:
          return;
      }

      mAudioService.startRecording();
    }
  };

  // -------------------------------------------
  //  Attempt to start the underlying audio stream
  // if it can't be started or permission is not
  // granted, it will fail.
  // -------------------------------------------
  public void start() {

    try {
      Intent audioServiceIntent = new Intent(mAppContext, AudioService.class);
      // BIND_AUTO_CREATE creates the service if it is not running. Any throwable from binding only
      // sets mErrorMicInit.
      mBound = mAppContext.bindService(audioServiceIntent, mAudioServiceConnection, Context.BIND_AUTO_CREATE);
    } catch (Throwable t) {
      mErrorMicInit = true;
    }
  }

  // -------------------------------------------
  // Stop the internal audio thread, release all bindings and
  // internal audio objects
  // -------------------------------------------
  public void stop() {
    // Unbinding happens whenever a bind is outstanding, even before the connection has arrived.
    if (mBound) {
      mAppContext.unbindService(mAudioServiceConnection);
      mBound = false;
    }

    // Releasing drops the service's recording thread, so the next connection sees UNINITIALIZED
    // and configures it again.
    if (mAudioService != null) {
      mAudioService.release();
      mAudioService = null;
    }
  }

  /**
   * Runs on the handler's thread. The buffer's position is the number of bytes read. The buffer
   * goes back into a pool after this returns, so copy anything that must be kept.
   */
  public abstract void onAudioBuffer(ByteBuffer buffer);

  // -------------------------------------------
  // Make sure we don't leave java garbage behind
  // -------------------------------------------
  public void release() {
    stop();
  }

  // -------------------------------------------
  // Returns the current sample rate used by the instance
  // -------------------------------------------
  public int getSampleRate() {
    return this.mSampleRate;
  }

  // -------------------------------------------
  // Number of channels currently configured
  // -------------------------------------------
  public int getNumChannels() {
    return this.mChannelCount;
  }

  // -------------------------------------------
  // Pass in the VisualizationView that calling
  // code uses. Once set, the visualizer activates...
  // starting at a minimum height, expanding to fill
  // as much of the view as allowed. Scaling is dynamic
  // to make sure to capture all details and can be tweaked
  // / adjusted by manipulating the linear slope
  // -------------------------------------------
  public void setVisualizer(VisualizationView view) {
    mVisualizerView = view;
    // This is the starting height. The waveform is drawn at whatever size the view has once it is
    // laid out.
    mVisualizerView.setMinimumHeight(100);
    mPresentPaint.setStrokeWidth(3f);
    mPresentPaint.setColor(0xFF33FF00);

    this.initializeScreenParameters();

    // Kept in a field so that a listener created later, in onServiceConnected, also receives it.
    mVisualizerListener = new IAudioVisualizerListener() {

      @Override public void onAudioData(ByteBuffer b, int position) {
        updateVisualization(b, position);
      }
    };

    // Already connected: hand it to the existing listener straight away.
    if (mAudioServiceListener != null) {
      mAudioServiceListener.setVisualizer(mVisualizerListener);
    }
  }

  // -------------------------------------------
  // Redraws the waveform into the offscreen bitmap
  // and hands that bitmap to the view.
  // -------------------------------------------
  public void updateVisualization(ByteBuffer data, int dataCount) {
    // Until the view has a size, calls only retry creating the bitmap, and nothing is drawn.
    if (null == mBitmap) {
      this.initializeScreenParameters();
    } else {
      mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      // dataCount is the number of bytes read, which spreads that many bytes across the width,
      // plotting every 10 pixels.
      AudioVisualizer.standardOscilloscope(data, dataCount, mCanvas, mPresentPaint, 10, mnScreenwidth,
          mnScreenheight);
      // draw stamp to canvas through invalidate call
      mVisualizerView.draw(mBitmap);
    }
  }

  /**
   * Width and height are 0 before layout. The bitmap is created once at the first non-zero size
   * and is not resized afterwards.
   */
  private void initializeScreenParameters() {
    try {
      mnScreenwidth = mVisualizerView.getWidth();
      mnScreenheight = mVisualizerView.getHeight();

      // -------------------------------------------
      // Only create the bitmap once the view has a size
      // -------------------------------------------
      if (0 != mnScreenwidth && 0 != mnScreenheight) {
        if (null == mBitmap) {
          mBitmap = Bitmap.createBitmap(mnScreenwidth, mnScreenheight, Bitmap.Config.ARGB_8888);
        }

        if (null == mCanvas && null != mBitmap) {
          mCanvas = new Canvas(mBitmap);
        }
      }
    } catch (Exception e) {
      // view not ready yet; retried on the next update
    }
  }
}
