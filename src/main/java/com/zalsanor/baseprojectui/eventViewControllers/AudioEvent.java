/*
 * Plays a local sound file while showing an image, both paths taken from an AudioConfig. The
 * config sets up the image and prepares the MediaPlayer synchronously. A prepared flag records
 * whether preparation succeeded. Lifecycle callbacks resume, pause and release that single player.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ImageView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.structures.eventControllers.AudioConfig;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;

/**
 * Event that plays an audio file while showing an image.
 */
public class AudioEvent extends ShareableEvent implements MediaPlayer.OnPreparedListener {
    private static final String logTag = AudioEvent.class.getSimpleName();
    private MediaPlayer mediaPlayer2;
    private ImageView audioImage;
    /**
     * Set only by updateWithConfig, so onResume never starts a player whose source failed to
     * prepare.
     */
    private boolean prepared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_audio);

        audioImage = (ImageView)findViewById(R.id.audioImage);

        mediaPlayer2 = new MediaPlayer();
        mediaPlayer2.setOnPreparedListener(this);

        mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        // Resumes playback paused in onPause, but only when a source was prepared and it is not
        // already playing.
        if(mediaPlayer2 != null && prepared && !mediaPlayer2.isPlaying())
            mediaPlayer2.start();

        super.onResume();
    }

    @Override
    protected void onPause() {
        if(mediaPlayer2 != null && mediaPlayer2.isPlaying())
            mediaPlayer2.pause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(mediaPlayer2 != null)
            mediaPlayer2.release();

        super.onDestroy();
    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventBaseConfig) {
        AudioConfig config = (AudioConfig)eventBaseConfig;

        // this.config is the inherited field, which the local AudioConfig named config shadows
        // here.
        Bitmap bm = BitmapFactory.decodeFile(config.getInitialImage(invokeEvent, this.config));
        audioImage.setImageBitmap(bm);

        try {

            Uri soundUri = Uri.parse("file://" + config.getSoundPath(invokeEvent, this.config));
            // The reset returns the player to its idle state, so a new data source can be set even
            // if an earlier source was loaded.
            mediaPlayer2.reset();

            mediaPlayer2.setDataSource(getApplicationContext(), soundUri);
            mediaPlayer2.prepare();
            prepared = true;

        } catch (Exception e) {
            // On failure the error is logged and the event keeps showing the image with no audio.
            prepared = false;
            Log.e(logTag, "Could not prepare the audio source", e);
        }
    }

    @Override
    protected Class<? extends EventBaseConfig> getConfigClass() {
        return AudioConfig.class;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer2.start();
    }
}
