/*
 * Shows a short pop-up message: text over a background image, slid in by one animation and out by
 * another, with a sound on entry and exit, after which the screen closes itself. The image path
 * and text come from saved state or, on first creation, from the launching intent's extras. Two
 * delayed Runnables and the animation listener share the finished flag, which is set when the exit
 * starts or the screen is destroyed. Only an animation that ends after finished is set calls
 * onBackPressed.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;

import java.io.File;

public class LiveMessageEvent extends ShareableEvent implements Animation.AnimationListener {

	// ----------------------------------------------------------
	// MARK: - class Static Members
	// ----------------------------------------------------------
	
	public static final int SECONDS = 10;
	
	private static final String className =  LiveMessageEvent.class.getSimpleName();
	/**
	 * Bundle keys for the background path and the message text, used both for launch extras and
	 * for saved state.
	 */
	public static final String RUTA = className+"_ruta";
	public static final String TEXT_TAG = className+"_textTag";
	
	// ----------------------------------------------------------
	// MARK: - Instance Members
	// ----------------------------------------------------------
	
	private String mediaPath, messageText;
	private View backgroundView;
	TextView textView;
	/**
	 * Set when the exit starts or on destroy; a delayed exit that finds it already set skips its
	 * sound, and any animation ending after it closes the screen.
	 */
	boolean finished = false;
	Animation moveRightAnimation;
	MediaPlayer player;
	
	// ----------------------------------------------------------
	// MARK: - Life cicle
	// ----------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.event_live_message);
		this.textView = (TextView)this.findViewById(R.id.event_live_texto);
		this.backgroundView = this.findViewById(R.id.event_live_fondo);
		// On first creation the intent extras are read in place of saved state, with the same
		// keys.
		if (savedInstanceState == null) {
			Intent intent = this.getIntent();
			if (intent != null)
				savedInstanceState = intent.getExtras();
		}
		if(savedInstanceState != null) {
			this.mediaPath = savedInstanceState.getString(RUTA);
			this.messageText = savedInstanceState.getString(TEXT_TAG);
		}
		
		int secondsToShow = SECONDS;
		
		// The text may carry the display time as "text|seconds"
		if (this.messageText.contains("|")) {
			// "Hello|5" becomes the text "Hello" shown for 5 seconds; a missing or unparsable
			// number keeps the 10 second default.
			String[] textAndSeconds = this.messageText.split("\\|");
			this.messageText = textAndSeconds[0];
			try {
				secondsToShow = Integer.parseInt(textAndSeconds[1]);
			} catch (Exception e) {
			}
		}
		
		this.textView.setText(messageText);
		Log.d(className, "text = "+messageText);
		// An existing file is decoded as the background; otherwise the launcher icon is used.
		File imgFile = new File(this.mediaPath);
		if(imgFile.exists()){
		    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

		    BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getResources(), myBitmap);
			backgroundView.setBackground(bitmapDrawable);
		} else {
			this.backgroundView.setBackgroundResource(R.drawable.ic_launcher);
		}
		
		Animation moveLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.move_left);
		moveLeftAnimation.setAnimationListener(this);
		moveRightAnimation = AnimationUtils.loadAnimation(this, R.anim.move_right);
		moveRightAnimation.setAnimationListener(this);
		this.textView.startAnimation(moveLeftAnimation);
		// The entry sound plays 200 ms after the slide-in starts.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				player = MediaPlayer.create(LiveMessageEvent.this, R.raw.bubble_up);
				player.start();
			}
		}, 200);
		// Fires after secondsToShow seconds plus 500 ms, so 5500 ms for 5 seconds: it releases the
		// entry sound player, plays the exit sound and starts the slide-out.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!finished) {
					if (player != null)
						player.release();
					player = MediaPlayer.create(LiveMessageEvent.this, R.raw.bubble_down);
					player.start();
				}
				textView.startAnimation(moveRightAnimation);
				finished = true;
			}
		}, ((secondsToShow*1000)+500));
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stored text is the part before "|", so a recreated screen uses the 10 second
        // default.
        outState.putString(LiveMessageEvent.RUTA, this.mediaPath);
        outState.putString(LiveMessageEvent.TEXT_TAG, this.messageText);
    }
	
	@Override
	protected void onDestroy() {
		// Marks the message finished so a still-pending exit Runnable skips its sound.
		finished = true;
		if (player != null)
			player.release();
		super.onDestroy();
	}
	
	// ----------------------------------------------------------
	// MARK: - Private Methods
	// ----------------------------------------------------------

	@Override
	protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {
		
	}
	
	// ----------------------------------------------------------
	// MARK: - Animation listener
	// ----------------------------------------------------------
	
	@Override
	public void onAnimationStart(Animation animation) {
		
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// An animation ending before the exit Runnable sets finished does nothing; the slide-out,
		// which ends after it, closes the screen.
		if (finished)
			this.onBackPressed();
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
		
	}

}
