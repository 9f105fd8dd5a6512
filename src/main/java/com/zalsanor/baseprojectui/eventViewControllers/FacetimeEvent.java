/*
 * Simulates a video call screen: it rings with accept and reject controls, then plays the
 * configured video while the device camera feeds a small self-view that can be dragged.
 * updateWithConfig sets things up from a FacetimeConfig and opens a camera. Depending on who calls
 * and how the event was opened, it then waits for the user, starts a random countdown, or
 * schedules the call one second out. Every path into the call goes through startCall, which
 * callState guards so the call starts once. The camera preview is driven by the surface callback,
 * the preview-size logic and the appear animation, which share the size and offset fields below.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Intent;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.FacetimeTwitterDialogFragment;
import com.zalsanor.baseprojectui.structures.eventControllers.CallState;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.baseprojectui.structures.eventControllers.FacetimeConfig;
import com.zalsanor.baseprojectui.utils.Utils;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Also receives the end of the call video through onCompletion.
 */
public class FacetimeEvent extends ShareableEvent implements MediaPlayer.OnCompletionListener {

    //region Constants

    private static final String TAG = FacetimeEvent.class.getSimpleName();
    /**
     * Intent extra and saved-state key; when true, a Twitter share dialog is shown instead of
     * leaving the screen once the video ends.
     */
    public static final String EXTRA_SHARE_ON_TWITTER = TAG + "_share_on_twitter";
    /**
     * Saved-state key for callState, read back in onCreate.
     */
    private static final String STATE_KEY = TAG + "_state";

    //endregion

    //region Properties

    private Camera camera;
    private FacetimeConfig facetimeConfig;
    /**
     * Moves from IDLE to CONNECTING in onAccept and to ONGOING in startCall; saved across
     * recreation.
     */
    private CallState callState;
    private boolean shareOnTwitter;
    private View acceptLayout;
    private View connectingLayout;
    private View callInfoView;
    private TextView callNameText;
    private View recordMessageLayout;
    private View cameraPreviewView;
    private View renderView;
    private View unknownImageView;
    private View imageView16;
    private VideoView videoView;
    /**
     * Null until updateWithConfig; every use checks for null.
     */
    private MediaPlayer ringtonePlayer;
    /**
     * Pending automatic call start when the user is the caller; cancelled and dropped in onPause.
     */
    private CountDownTimer countDownTimer;
    private SurfaceView surfaceView;

    //endregion

    //region Camera preview fields

    private SurfaceHolder surfaceHolder;
    /**
     * Last size reported by surfaceChanged; reused when switching cameras and as the self-view's
     * size in the drag bounds.
     */
    private int surfaceWidth, surfaceHeight;
    /**
     * Size of renderView captured when the call starts; it bounds the drag area and is the base
     * for the self-view's quarter size.
     */
    private int containerWidth, containerHeight;
    /**
     * previewing records that startPreview ran, so releaseCamera knows to stop it; previewSizeSet
     * makes the size be chosen once per opened camera and gates startCameraPreview.
     */
    private boolean previewing, previewSizeSet;
    /**
     * Raw screen position of the last handled touch, the reference for the next drag step.
     */
    PointF start = new PointF();
    /**
     * Current left and top margins of the self-view inside the render view.
     */
    PointF offset = new PointF();

    //endregion

    //region Overrides

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_facetime);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        connectingLayout = findViewById(R.id.conectingLayout);
        callNameText = (TextView) findViewById(R.id.callNameText);
        callInfoView = findViewById(R.id.callInfoText);
        recordMessageLayout = findViewById(R.id.recordarMensajeLayout);
        acceptLayout = findViewById(R.id.facetimeAcceptLayout);
        videoView = (VideoView) findViewById(R.id.videoViewFacetime);
        cameraPreviewView = findViewById(R.id.cameraPreview);
        renderView = findViewById(R.id.renderView);
        unknownImageView = findViewById(R.id.unknownImage);
        imageView16 = findViewById(R.id.ImageView16);

        // Intent extras win over saved state whenever an intent exists. Saved state is read only
        // when getIntent() returns null, and with no saved state the call starts IDLE.
        Bundle extras = savedInstanceState;
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }
        if (extras != null) {
            shareOnTwitter = extras.getBoolean(EXTRA_SHARE_ON_TWITTER, false);
            callState = (CallState) extras.getSerializable(STATE_KEY);
        }
        if (callState == null) {
            callState = CallState.IDLE;
        }
    }

    @Override
    protected void onPause() {
        // Stops the ring, releases the camera and cancels any pending automatic call, so the call
        // cannot start while the screen is paused.
        pauseRingtone();
        releaseCamera();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys onCreate reads back.
        outState.putBoolean(EXTRA_SHARE_ON_TWITTER, shareOnTwitter);
        outState.putSerializable(STATE_KEY, callState);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the call video ends, the screen is left as if Back was pressed, unless Twitter
        // sharing is on; then the share dialog is shown, built from the current config.
        if (!shareOnTwitter) {
            onBackPressed();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            FacetimeTwitterDialogFragment.newInstance(facetimeConfig).show(ft, TAG);
        }
    }

    //endregion

    //region BaseEventController implementation

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {
        facetimeConfig = (FacetimeConfig) eventConfig;
        // Created before the ring check below; released in onDestroy.
        ringtonePlayer = Utils.getRingtoneMediaPlayer(this, !facetimeConfig.userIsCalling);

        callNameText.setText(facetimeConfig.name);

        // The accept area takes taps only when the config enables user interaction.
        acceptLayout.setClickable(facetimeConfig.userInteractionEnabled);

        if (facetimeConfig.userIsCalling) {
            // The user is the caller: there is no accept button, and the call connects by itself
            // after a random delay.
            acceptLayout.setVisibility(View.GONE);

            // Compute a random time between 1 and 7 seconds before automatic call triggering
            int milliSeconds = (new Random().nextInt(7) + 1) * 1000;
            // The interval equals the total, so only onFinish matters; for example, nextInt
            // returning 3 gives 4000 ms, within the range 1000 to 7000 ms.
            countDownTimer = new CountDownTimer(milliSeconds, milliSeconds) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // startCall touches views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startCall();
                        }
                    });
                }
            };
            countDownTimer.start();
        }

        // Preview sizing and start happen in surfaceCallback once the surface reports its size.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        // Push-buffers type is needed for camera preview on older platform versions; newer ones
        // ignore it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Draws the preview surface above the video view's surface.
        surfaceView.setZOrderMediaOverlay(true);

        // Rings only when the event was not opened by a tap and share was not selected; a tap
        // instead hides the call views straight away.
        if (!invokeEvent.clickedByUser) {
            if (ringtonePlayer != null && !ringtonePlayer.isPlaying() && !invokeEvent.shareSelected) {
                ringtonePlayer.start();
            }
        } else {
            hideCallViews();
        }
        // With no camera, a placeholder image replaces the self-view icon and camera stays null,
        // which startCall reads to hide the preview area.
        if (Camera.getNumberOfCameras() <= 0) {
            unknownImageView.setVisibility(View.VISIBLE);
            imageView16.setVisibility(View.INVISIBLE);
        } else {
            // With one camera, index 0 is opened; otherwise index 1.
            if (Camera.getNumberOfCameras() == 1) {
                // start 'first' available camera
                camera = Camera.open(0);
            } else {
                camera = Camera.open(1);
            }
// SCREEN PORTRAIT ONLY
//noinspection ConstantConditions
            camera.setDisplayOrientation(90);
            // Starts nothing unless a preview size was already chosen; normally the start comes
            // from surfaceChanged.
            startCameraPreview();
        }
        if (invokeEvent.clickedByUser) {
            // Opened by a tap: the call starts after one second, posted back to the UI thread.
            Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startCall();
                        }
                    });
                }
            }, 1, TimeUnit.SECONDS);
        }
    }

    @Override
    protected Class<? extends EventBaseConfig> getConfigClass() {
        return FacetimeConfig.class;
    }

    @Override
    public void executeMicroEventAction(@NonNull String microEventAction, int offset) {
        // The autorespond micro event answers the call; any other action goes to the parent.
        if (microEventAction.equals("autorespond")) {
            startCall();
        } else {
            super.executeMicroEventAction(microEventAction, offset);
        }
    }

    //endregion

    //region Call control

    public void onAccept(View view) {
        // With a connecting phase, the first accept only moves IDLE to CONNECTING and shows the
        // connecting screen; later taps do nothing here, and the call then starts through
        // startCall's other callers, such as autorespond.
        if (facetimeConfig.connectingPhase) {
            if (callState == CallState.IDLE) {
                callState = CallState.CONNECTING;
                connectingLayout.setVisibility(View.VISIBLE);
                hideCallViews();
                pauseRingtone();
            }
        } else {
            startCall();
        }
    }

    public void onReject(View view) {
        onBackPressed();
    }

    public void onRecordar(View view) {
        Toast.makeText(this, getString(R.string.recordar), Toast.LENGTH_SHORT).show();
    }

    public void onMessage(View view) {
        Toast.makeText(this, getString(R.string.mensaje), Toast.LENGTH_SHORT).show();
    }

    public void onChangeCamera(View view) {
        // Switching needs an open camera and at least two cameras.
        if (camera != null && Camera.getNumberOfCameras() > 1) {
            releaseCamera();
            // Cleared so setupCameraPreview picks a size from the new camera's supported sizes.
            previewSizeSet = false;

            switch (cameraFacing) {
                case Camera.CameraInfo.CAMERA_FACING_FRONT:
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                    break;
                case Camera.CameraInfo.CAMERA_FACING_BACK:
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    break;
            }

            camera = Camera.open(cameraFacing);
// SCREEN PORTRAIT ONLY
//noinspection ConstantConditions
            camera.setDisplayOrientation(90);
            // Reuses the last surface size reported by surfaceChanged.
            setupCameraPreview(surfaceWidth, surfaceHeight);
            startCameraPreview();
        }
    }

    private void pauseRingtone() {
        // Pausing, not stopping, keeps the same player usable for a later start.
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            ringtonePlayer.pause();
        }
    }

    private void hideCallViews() {
        callNameText.setVisibility(View.GONE);
        callInfoView.setVisibility(View.GONE);
        recordMessageLayout.setVisibility(View.GONE);
        acceptLayout.setVisibility(View.GONE);
    }

    final void startCall() {
        // The guard makes repeat calls from the timer, executor, accept or autorespond do nothing.
        if (callState != CallState.ONGOING) {
            callState = CallState.ONGOING;
            hideCallViews();
            connectingLayout.setVisibility(View.GONE);

            videoView.setVisibility(View.VISIBLE);
            // No camera was opened, so the self-view area is hidden.
            if (camera == null) {
                cameraPreviewView.setVisibility(View.GONE);
            }

            // Read now, after layout, for the animation listener's quarter sizing and for the drag
            // bounds.
            containerWidth = renderView.getWidth();
            containerHeight = renderView.getHeight();

            Animation appearAnimation = AnimationUtils.loadAnimation(this, R.anim.facetime);
            appearAnimation.setAnimationListener(appearAnimationListener);
            cameraPreviewView.startAnimation(appearAnimation);

            pauseRingtone();

            // The video location comes from the config; this activity listens for playback to end.
            String videoPath = facetimeConfig.getVideoPath(invokeEvent, config);
            Uri videoUri = Uri.parse(videoPath);
            videoView.setVideoURI(videoUri);
            videoView.setOnCompletionListener(this);
            videoView.start();
        }
    }

    /**
     * Drags the self-view by updating its top-left margins; a move is applied only if the whole
     * view stays inside the container, otherwise that step is dropped.
     */
    final class DragTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean result = true;

            PointF curr = new PointF(motionEvent.getRawX(), motionEvent.getRawY());

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Anchor for the first move.
                start.set(curr);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = curr.x - start.x;
                float dy = curr.y - start.y;
                // The anchor advances even when the step is rejected, so a blocked move's distance
                // is not made up later.
                start.set(curr.x, curr.y);

                // Example: container 1080 wide, surfaceWidth 270, offset.x 810 and dx 10 give 810
                // + 270 + 10 = 1090 > 1080, so neither axis moves.
                if (!((offset.x + dx < 0) || (offset.y + dy < 0) || (offset.x + surfaceWidth + dx > containerWidth) || (offset.y + surfaceHeight + dy > containerHeight))) {
                    offset.x += dx;
                    offset.y += dy;

                    // Copies the existing params and changes only the left and top margins.
                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(view.getLayoutParams());
                    newParams.setMargins((int) offset.x, (int) offset.y, 0, 0);
                    view.setLayoutParams(newParams);
                }
            } else {
                // Other actions, such as UP, are not consumed.
                result = false;
            }
            return result;
        }
    }

    //endregion

    //region Camera preview support

    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private void releaseCamera() {
        // stopPreview runs only while previewing; camera is then nulled so later null checks skip
        // it, and previewing is reset.
        if (previewing) camera.stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    private void setupCameraPreview(int width, int height) {
        // Needs an open camera and an existing surface; otherwise nothing happens.
        if (camera != null && surfaceHolder.getSurface() != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (Throwable t) {
                // A failure attaching the display shows a toast, and size setup still continues.
                Toast.makeText(FacetimeEvent.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            if (!previewSizeSet) {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size selectedSize = null;
                float diff, minDiff = Float.MAX_VALUE;
                // Each size's height/width is compared with the surface's width/height because the
                // display is rotated 90 degrees; for example, surface 720x1280 gives 0.5625, and a
                // 1920x1080 size gives 1080/1920 = 0.5625, an exact match that ends the search.
                float ratio = (float) width / (float) height;

                //noinspection ConstantConditions
                for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                    diff = Math.abs((float) size.height / (float) size.width - ratio);
                    if (diff == 0) {
                        selectedSize = size;
                        break;
                    } else if (diff < minDiff) {
                        selectedSize = size;
                        minDiff = diff;
                    }
                }

                // With no supported sizes, previewSizeSet stays false and the preview never
                // starts.
                if (selectedSize != null) {
                    parameters.setPreviewSize(selectedSize.width, selectedSize.height);
                    camera.setParameters(parameters);
                    previewSizeSet = true;
                }
            }
        }
    }

    private void startCameraPreview() {
        // Runs only after a size has been chosen for the current camera.
        if (previewSizeSet && camera != null) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * surfaceChanged drives preview setup; created and destroyed are ignored, so the camera is
     * released only through releaseCamera.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            // Ignore...
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
            setupCameraPreview(width, height);
            startCameraPreview();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Ignore...
        }
    };

    private Animation.AnimationListener appearAnimationListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            unknownImageView.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) cameraPreviewView.getLayoutParams();
            RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();

            // The self-view and its surface shrink to a quarter of the container; for example,
            // 1080x1920 gives 270x480.
            newParams.width = containerWidth / 4;
            newParams.height = containerHeight / 4;
            surfaceParams.width = containerWidth / 4;
            surfaceParams.height = containerHeight / 4;

            cameraPreviewView.setLayoutParams(newParams);
            surfaceView.setLayoutParams(surfaceParams);

            // Dragging is enabled only once the self-view has appeared.
            cameraPreviewView.setOnTouchListener(new DragTouchListener());

            // The drag offset starts at the top-right corner: with width 1080 and preview 270, it
            // is (810, 0).
            offset = new PointF(containerWidth - newParams.width, 0);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
            RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();

            // The surface is collapsed to zero during the animation while the placeholder image
            // shows.
            surfaceParams.height = 0;
            surfaceParams.width = 0;
            surfaceView.setLayoutParams(surfaceParams);
            unknownImageView.setVisibility(View.VISIBLE);
        }
    };

    //endregion
}
