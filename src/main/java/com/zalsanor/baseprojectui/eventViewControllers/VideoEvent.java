/*
 * Plays the event's video in a VideoView. When the video finishes, the screen either closes or
 * shows a ShareVideoFragment tagged with the class name. onEventToDispatch chooses the source, a
 * remote url for streaming events or a local file path otherwise, and sets up the player;
 * onPrepared then hides the wait dialog and starts playback. When the event was opened for sharing
 * nothing plays, and for a local file only a frame is shown. The url and playback position are
 * saved across recreation, and the saved position is sought to when the player is set up again.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.ShareVideoFragment;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;

import java.io.File;
import java.util.HashMap;

public class VideoEvent extends ShareableEvent implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        ShareVideoFragment.ShareVideoListener {

    private static final String simpleName = VideoEvent.class.getSimpleName(),
            urlStateKey = VideoEvent.class.getSimpleName(),
            positionStateKey = simpleName + "_video_position";
    private int savedPosition;
    private VideoView videoView;
    private String videoUrl;
    private ImageView frameImage;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // Assigned before super.onCreate, so the value is already in place while the parent's
        // onCreate runs; this screen follows the device orientation.
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_video);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        videoView = (VideoView) findViewById(R.id.videoEventView);

        // Restores the url and position written in onSaveInstanceState. The position itself is
        // applied later, in onEventToDispatch.
        if(savedInstanceState != null) {
            videoUrl = savedInstanceState.getString(urlStateKey ,null);
            savedPosition = savedInstanceState.getInt(positionStateKey, 0);
            if(videoUrl != null) {
                videoView.setVideoURI(Uri.parse(videoUrl));
            }
        }
    }

    @Override
    public void onResume() {
        // When playback is set up, the wait dialog stays up until onPrepared.
        if (!invokeEvent.shareSelected) {
            startDialog(getString(R.string.wait_please));
        }
        // Playback does not start while the share fragment is attached.
        if (getSupportFragmentManager().findFragmentByTag(simpleName) == null) {
            startPlayback();
        }
        super.onResume();
    }

    @Override
    public void onPause() {

        stopDialog();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(urlStateKey, videoUrl);
        outState.putInt(positionStateKey, videoView.getCurrentPosition());
    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) { }

    @SuppressWarnings("deprecation")
    @Override
    protected void onEventToDispatch() {
        super.onEventToDispatch();
        new StringBuilder("invokeEvent.id = ").append(invokeEvent.id);
        if (invokeEvent.shareSelected) {
            // In share mode a streaming event gets no frame, since only the local branch sets
            // videoUrl and the frame image.
            if (!invokeEvent.isStreamming()) {
                videoUrl = invokeEvent.eventContentFile.getFullPath(config);
                // This override of takeScreenShot reads a frame from the file at videoUrl, so
                // videoUrl must be set on the line before.
                Bitmap bm = takeScreenShot();
                frameImage.setImageBitmap(bm);
            }
        } else {
            if (invokeEvent.isStreamming()) {
                videoUrl = invokeEvent.eventContentFile.url;
                videoView.setVideoURI(Uri.parse(videoUrl));
            } else {
                videoUrl = invokeEvent.eventContentFile.getFullPath(config);
                videoView.setVideoURI(Uri.fromFile(new File(videoUrl)));
            }

            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.requestFocus();

            // Zero means the video starts from the beginning. A positive value resumes where the
            // previous instance stopped.
            if(savedPosition > 0) {
                videoView.seekTo(savedPosition);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer vmp) {
        stopDialog();
        startPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With shareAtClose set the screen closes at once, through ShareableEvent's back handling,
        // which posts the screenshot. Otherwise the video is rewound and the share fragment is
        // added, only if it is not already present.
        if (getResources().getBoolean(R.bool.shareAtClose)) {
            onBackPressed();
        } else {
            savedPosition = 0;
            videoView.seekTo(savedPosition);
            if (fragmentManager.findFragmentByTag(simpleName) == null) {
                ShareVideoFragment shareFragment = ShareVideoFragment.newInstance(invokeEvent.eventContentFile.url);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.dialog_appear, R.anim.dialog_disappear)
                        .replace(R.id.share_video_container, shareFragment, simpleName).commit();
            }
        }
    }

    @Override
    public void reload() {
        startPlayback();
    }

    @Override
    public void onShareDismiss() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        ShareVideoFragment fragment = (ShareVideoFragment) fragmentManager.findFragmentByTag(simpleName);
        // While the share fragment is attached and not being removed, back is handed to the
        // fragment with a CLOSE action to run after its removal, instead of closing now.
        if (fragment != null && fragment.isAdded() && !fragment.isRemoving())
            fragment.setActionAfterRemoval(ShareVideoFragment.ShareVideoEventAction.CLOSE);
        else
            super.onBackPressed();
    }

    @NonNull
    @Override
    public Bitmap takeScreenShot() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // A remote source uses the overload that takes request headers, passed here with none; a
        // local source uses the path. The frame comes from 1000 microseconds in, at the nearest
        // sync frame.
        if (invokeEvent.isStreamming())
            mediaMetadataRetriever.setDataSource(videoUrl, new HashMap<String, String>());
        else
            mediaMetadataRetriever.setDataSource(videoUrl);
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC); //unit in microsecond
        return bitmap;
    }

    private void startPlayback() {

        Fragment currentDialog = fragmentManager.findFragmentByTag(simpleName);
        // Playback starts only when no share fragment is attached and the event was not opened for
        // sharing.
        if (currentDialog == null || !currentDialog.isAdded()) {
            if (videoView != null) {
                if (!invokeEvent.shareSelected) {
                    videoView.start();
                }
            }
        }
    }
}
