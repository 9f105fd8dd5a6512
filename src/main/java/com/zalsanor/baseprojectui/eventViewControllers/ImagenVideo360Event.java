/*
 * Shows a 360-degree image or video from the event's content file through the MDVRLibrary
 * renderer, chosen by the Type360 passed in the intent or saved state. onCreate builds the library
 * in bitmap or video mode with this activity as provider. onEventToDispatch then either decodes
 * the image into a field that onProvideBitmap hands over, or prepares the MediaPlayer, whose
 * onPrepared starts playback on the surface supplied through onSurfaceReady. Both paths end in
 * showContentWithTimeout, which reveals the explanation layer and hides it three seconds later.
 * Lifecycle callbacks are forwarded to the library, and the player is released on destroy.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.utils.DrawableUtils;

import java.io.IOException;

/**
 * Implements the player callbacks and both library provider interfaces, so one object serves
 * either mode.
 */
public class ImagenVideo360Event extends ShareableEvent implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MDVRLibrary.IBitmapProvider, MDVRLibrary.IOnSurfaceReadyCallback {

    private static final String TAG         = ImagenVideo360Event.class.getSimpleName();
    /**
     * Key for the Type360 value in intent extras and saved state.
     */
    public  static final String EXTRA_360_TYPE = TAG + "_360_type";

    /**
     * Set in onCreate; selects the library mode and the loading branch.
     */
    protected Type360 type;

    private MDVRLibrary vrLibrary;
    private MediaPlayer mediaPlayer3;
    /**
     * Decoded 360 image, set in onEventToDispatch and handed over in onProvideBitmap.
     */
    private Bitmap bitmap;

    private Animation fadeOutAnimation;
    private RelativeLayout backgroundLayout;
    ImageView explanationImage;
    TextView explanationText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.event_360);

        Bundle extras = savedInstanceState;
        // Intent extras win when an intent exists; saved state is used otherwise.
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }
        type = (Type360) extras.getSerializable(EXTRA_360_TYPE);

        backgroundLayout    = (RelativeLayout) findViewById(R.id.event_360_bg_img);
        explanationImage    = (ImageView) findViewById(R.id.explanation_image);
        explanationText     = (TextView) findViewById(R.id.explanation_text);
        fadeOutAnimation    = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // Listeners are attached before any data source is set.
        mediaPlayer3 = new MediaPlayer();
        mediaPlayer3.setOnPreparedListener(this);
        mediaPlayer3.setOnErrorListener(this);
        mediaPlayer3.setOnVideoSizeChangedListener(this);
        mediaPlayer3.setOnCompletionListener(this);

        // Motion sensors plus touch steer the view; where that mode is unsupported, the
        // explanation switches to the scroll hint image and text.
        MDVRLibrary.Builder builder = MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH)
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        explanationImage.setImageDrawable(DrawableUtils.getDrawable(getApplicationContext(), R.drawable.ic_scroll_360));
                        explanationText.setText(getString(R.string.slide_device_360));
                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f))
                .pinchEnabled(true)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        // Each director starts pitched 90 degrees.
                        return MD360Director.builder().setPitch(90).build();
                    }
                })
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f));

        // Video mode makes the library call onSurfaceReady; bitmap mode makes it call
        // onProvideBitmap.
        if (type == Type360.VIDEO_360) {
            builder.asVideo(this);
        } else {
            builder.asBitmap(this);
        }

        // Renders into the view with id surface_view.
        vrLibrary = builder.build(R.id.surface_view);
    }

    // MARK: Activity status

    @Override
    protected void onResume() {
        super.onResume();
        // The library follows the activity's resume, pause, destroy and orientation changes.
        vrLibrary.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        vrLibrary.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopVideo stops video playback if it is still playing once the activity is stopped.
        stopVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer3 != null) {
            // The surface is detached before release, and the field is nulled so stopVideo and
            // later checks skip it.
            mediaPlayer3.setSurface(null);
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        vrLibrary.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when there is no intent.
        outState.putSerializable(EXTRA_360_TYPE, type);
    }

    // MARK: BaseEventController implementation

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {

    }

    // MARK: Orientation

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        vrLibrary.onOrientationChanged(this);
    }

    @Override
    protected void onEventToDispatch() {
        super.onEventToDispatch();
        TWFile eventFile = invokeEvent.eventContentFile;
        // Without a content file the event cannot be shown, so an error toast appears and the
        // screen closes.
        if (eventFile == null) {
            Toast.makeText(this, R.string.error_opening_event, Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            switch (type) {
                case IMAGE_360:
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decoded at full size; a null result makes onProvideBitmap do nothing.
                    bitmap = BitmapFactory.decodeFile(invokeEvent.eventContentFile.getFullPath(config), options);
                    break;
                case VIDEO_360:
                    String filePath = eventFile.getFullPath(config);
                    try {
                        // Sets the data source, then prepareAsync; playback starts in onPrepared.
                        mediaPlayer3.setDataSource(filePath);
                        stopVideo();
                        if (mediaPlayer3 != null) {
                            mediaPlayer3.prepareAsync();
                        }
                    } catch (IOException e) {
                        // Playback is simply not started
                    }
                    break;
            }
            // Notifies the library after loading begins, in either mode.
            vrLibrary.notifyPlayerChanged();
        }
    }

    /**
     * on video player event
     */

    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts first, then notifies the library and reveals the content.
        mp.start();
        if (vrLibrary != null){
            vrLibrary.notifyPlayerChanged();
        }
        showContentWithTimeout();
    }

    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Shows the error codes; returning true marks the error handled, so the completion
        // listener is not called for it.
        String errInfo = String.format("Play Error what=%d extra=%d",
                what, extra);
        Toast.makeText(this, errInfo, Toast.LENGTH_SHORT).show();
        return true;
    }

    // MARK: MediaPlayer delegate

    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnVideoSizeChangedListener#onVideoSizeChanged(android.media.MediaPlayer, int, int)
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The texture follows the video's pixel size.
        vrLibrary.onTextureResize(width, height);
    }

    @Override
    public void onSurfaceReady(Surface surface) {
        // The library's surface becomes the player's output.
        mediaPlayer3.setSurface(surface);
    }

    @Override
    public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
        // Needs both a callback and a decoded image; for example, a 4096x2048 image resizes the
        // texture to 4096x2048 before it is handed over.
        if (callback != null && bitmap != null) {
            vrLibrary.onTextureResize(bitmap.getWidth(), bitmap.getHeight());
            callback.texture(bitmap);
            showContentWithTimeout();
        }
    }

    // MARK: Private methods

    private void stopVideo() {
        if (mediaPlayer3 != null && mediaPlayer3.isPlaying()) {
            mediaPlayer3.stop();
        }
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            backgroundLayout.startAnimation(fadeOutAnimation);
            backgroundLayout.setVisibility(View.GONE);
        }
    };

    private void showContentWithTimeout() {
        // Hides the progress view and shows the explanation layer.
        findViewById(R.id.progress).setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.VISIBLE);

        // Removing first restarts the 3000 ms timer, so the layer hides three seconds after the
        // last call, not the first.
        backgroundLayout.removeCallbacks(hideRunnable);
        backgroundLayout.postDelayed(hideRunnable, 3000);
    }

    /**
     * Chooses bitmap or video handling.
     */
    public enum Type360 {
        IMAGE_360,
        VIDEO_360
    }
}
