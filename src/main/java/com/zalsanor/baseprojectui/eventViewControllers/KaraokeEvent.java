/*
 * Runs a karaoke screen: once the event config arrives it loads images and a backing track, then
 * on record (or autoplay) counts down once a second and records the microphone to a 3GP file while
 * the track plays and lyrics appear by elapsed second. Two Runnables on one main-thread Handler
 * drive the countdown and the lyrics, and they share countdownSeconds, elapsedSeconds and
 * lyricIndex with the stop path. Every click first hides all five buttons, and stopKaraoke,
 * usually reached through onClick(stop), frees the player and recorder, resets the lyrics and
 * restores the buttons. Audio listening elsewhere is switched off with ToggleAudioListening(false)
 * before recording and switched back on when the recorder is released.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.events.MicroEventNotification;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig;
import com.zalsanor.baseprojectui.structures.eventControllers.KaraokeLyrics;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.events.ToggleAudioListening;

import java.io.File;
import java.io.IOException;

public class KaraokeEvent extends ShareableEvent implements MediaPlayer.OnCompletionListener {

	// ----------------------------------------------------------
	// MARK: - Class Constants
	// ----------------------------------------------------------

	private static final String className =  KaraokeEvent.class.getSimpleName();
	
	// ----------------------------------------------------------
	// MARK: - Variables
	// ----------------------------------------------------------
	
	private int countdownSeconds;
	
	/**
	 * Set only in updateWithConfig; the tickers and most click branches read it without a null
	 * check.
	 */
	private KaraokeConfig karaokeConfig;
	
	/**
	 * Built as the user folder plus "Audios/karaoke_<id>.3gp", so event id 42 gives
	 * karaoke_42.3gp; whether the file exists decides if play replays the take and if send is
	 * offered.
	 */
	private File recordFile;
	/**
	 * Joined to karaokeConfig.soundFile by plain concatenation, with no separator added.
	 */
	private String contentFolder;
	
	/**
	 * Current MediaPlayer, for either the backing track or the recorded take; null after
	 * releasePlayer.
	 */
	private MediaPlayer player;
	/**
	 * Non-null only while recording; releaseRecorder re-enables audio listening only when this is
	 * set.
	 */
	private MediaRecorder recorder;

	protected ImageView backgroundImage;
	protected ImageView promoImage;
	protected ImageView lyricsImage;
	
	protected ImageView play;
	protected ImageView stop;
	protected ImageView record;
	protected ImageView recording;
	protected ImageView send;
	
	private TextView playText;
	private TextView stopText;
	private TextView recordText;
	private TextView recordingText;
	private TextView sendText;
	
	private TextView initialText;
	private TextView countdownText;
	private TextView lyricsText;
	
	/**
	 * Created with the activity on the main thread, so both tickers run there and their
	 * runOnUiThread calls execute immediately.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Seconds since the backing track started; advanced once per lyricsTicker run and reset to 0
	 * in stopKaraoke.
	 */
	private int elapsedSeconds;
	/**
	 * Position in karaokeConfig.karaokeLyrics of the line being tracked; it only moves forward
	 * until stopKaraoke resets it.
	 */
	private int lyricIndex;
	
	// True from the start of a countdown until recording begins or the karaoke stops.
	private boolean countdownPending;
	
	/**
	 * Advances elapsedSeconds, then checks only the current line: for start 5 and end 10 the text
	 * is set on ticks 5 to 9, and on tick 10 the index moves on, so the next line can show no
	 * earlier than tick 11. After the last line it keeps rescheduling itself every second until
	 * stopKaraoke removes it.
	 */
	private Runnable lyricsTicker = new Runnable() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					elapsedSeconds++;
					if (karaokeConfig.karaokeLyrics.size() > lyricIndex) {
						KaraokeLyrics element = karaokeConfig.karaokeLyrics.get(lyricIndex);
						if (elapsedSeconds >= element.end) {
							lyricIndex++;
						} else if (elapsedSeconds >= element.start) {
							lyricsText.setText(element.text);
						}
					}
					handler.postDelayed(lyricsTicker, 1000L);
				}
			});
		}
	};
	
	/**
	 * Shows the remaining count each second and, at zero, starts the recorder and backing track
	 * instead of rescheduling itself.
	 */
	private Runnable countdownTicker = new Runnable() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {

					// The count is decremented after it is shown. With a delay of 3 the screen
					// shows 3, 2, 1, 0, and recording starts about 4 s after startCountdown. The
					// delay must be zero or more to ever reach the start branch.
					countdownText.setText("" + countdownSeconds);
					if (countdownSeconds == 0) {
						countdownPending = false;

						// Frees any recorder left from an earlier take before a new one is made;
						// that release posts a listening re-enable which the following post turns
						// off again.
						releaseRecorder();
						
						// Without a record file the countdown only clears and nothing is recorded.
						if (recordFile != null) {
							
							eventBus.post(new ToggleAudioListening(false));
							
							try {
								// MediaRecorder needs this order of source, format, encoder,
								// output file, prepare and start; calling the setters out of order
								// throws IllegalStateException.
								recorder = new MediaRecorder();
								recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
								recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
								recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
								// Creates the Audios folder when missing so the recorder can open
								// its output file.
								recordFile.getParentFile().mkdirs();
								recorder.setOutputFile(recordFile.getPath());
								recorder.prepare();
								recorder.start();
								
								// The lyric clock starts only together with a configured backing
								// track.
								if (karaokeConfig.soundFile != null && !karaokeConfig.soundFile.isEmpty()) {
									playAudio(contentFolder+karaokeConfig.soundFile);
									handler.postDelayed(lyricsTicker, 1000L);
								}
								
								recording.setVisibility(View.VISIBLE);
								
							} catch (IllegalStateException | IOException e) {
								// The recorder field is already set here, so the stop path
								// releases it and re-enables audio listening.
								onClick(stop);
							}
						}							
						
						// Clears the countdown and initial texts once recording has started.
						clearCountdown();
						
					} else {
						handler.postDelayed(countdownTicker, 1000L);
					}
					countdownSeconds--;
				} //run
			});
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		// The field is set before super.onCreate, so the value is in place during that call.
		this.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.event_karaoke);
		
		initialText = (TextView) findViewById(R.id.initial_text);
		
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		promoImage = (ImageView) findViewById(R.id.promo_image);
		lyricsImage = (ImageView) findViewById(R.id.lyrics_image);

		play = (ImageView) findViewById(R.id.play);
		stop = (ImageView) findViewById(R.id.stop);
		record = (ImageView) findViewById(R.id.record);
		recording = (ImageView) findViewById(R.id.recording);
		send = (ImageView) findViewById(R.id.send);
		
		playText = (TextView) findViewById(R.id.play_text);
		stopText = (TextView) findViewById(R.id.stop_text);
		recordText = (TextView) findViewById(R.id.record_text);
		recordingText = (TextView) findViewById(R.id.recording_text);
		sendText = (TextView) findViewById(R.id.send_text);

		countdownText = (TextView) findViewById(R.id.countdown);
		lyricsText = (TextView) findViewById(R.id.lyrics_text);
		
		// All five clickable views route to onClick below.
		play.setOnClickListener(this);
		stop.setOnClickListener(this);
		record.setOnClickListener(this);
		send.setOnClickListener(this);
		promoImage.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Leaving the screen ends recording and playback and cancels both tickers.
		stopKaraoke();
	}

	@Override
	public void onClick(View view) {

		// Each click starts from all five buttons hidden; the chosen branch, playAudio or
		// stopKaraoke then shows those that fit the new state.
		play.setVisibility(View.GONE);
		stop.setVisibility(View.GONE);
		record.setVisibility(View.GONE);
		recording.setVisibility(View.GONE);
		send.setVisibility(View.GONE);
		
		int viewId = view.getId();
		if (viewId == R.id.play) {
			// Once a take exists, play replays it; otherwise it plays the backing track and offers
			// record.
			if (recordFile != null && recordFile.exists()) {
				playAudio(recordFile.getPath());
			} else {
				if (karaokeConfig.soundFile != null && !karaokeConfig.soundFile.isEmpty()) {
					playAudio(contentFolder+karaokeConfig.soundFile);
				}
				record.setVisibility(View.VISIBLE);
				
			}

		} else if (viewId == R.id.stop) {
			stopKaraoke();

		} else if (viewId == R.id.record) {
			// No button is visible during the countdown, since all were hidden above.
			startCountdown();
			
		} else if (viewId == R.id.send) {

			// Runs the stop path first so playback ends and the buttons are restored before the
			// mail chooser opens.
			onClick(stop);

			String mailSubject = getString(R.string.email_karaoke_subject);
			String mailMessage = getString(R.string.share_karaoke_message, mailSubject, getString(R.string.app_name));
			String mail = getString(R.string.contact_mail);

			String sendTitle = getString(R.string.send_mail);
			// The recorded 3GP take is attached through its file Uri.
			Uri attachment = Uri.fromFile(recordFile);

			Utils.sendMail(KaraokeEvent.this, mail, mailSubject, mailMessage, sendTitle, attachment);
			
		} else if (viewId == R.id.promo_image) {
			// Opens promourl in whatever app handles ACTION_VIEW; updateWithConfig disables the
			// promo image when promourl is empty.
			Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(karaokeConfig.promourl));
			startActivity(viewIntent);
		
		} else {
			super.onClick(view);
		}
	}

	@Override
	protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {

		contentFolder = invokeEvent.eventContentFile.getFolderContentForFile(config);
		
		karaokeConfig = (KaraokeConfig)eventConfig;
		recordFile = new File(config.getUserFolderPath()+"Audios/karaoke_"+invokeEvent.id+".3gp");
		
		// textSongColorRGB is an "r,g,b" string, so "255,128,0" gives Color.rgb(255, 128, 0); an
		// empty string or any other number of parts leaves the default color.
		if (!karaokeConfig.textSongColorRGB.equals("")) {
			String[] rgb = karaokeConfig.textSongColorRGB.split(",");
			if (rgb.length == 3) {
				lyricsText.setTextColor(Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
			}
		}
		
		String imageToSet = karaokeConfig.getInitialImage(invokeEvent, config);
		Utils.displayImage(imageToSet, backgroundImage, null, null, config);
		
		imageToSet = karaokeConfig.getPromoImage(invokeEvent, config);
		Utils.displayImage(imageToSet, promoImage, null, null, config);
		promoImage.setEnabled(!karaokeConfig.promourl.isEmpty());
		
		imageToSet = karaokeConfig.getSongImageTiled(invokeEvent, config);
		Utils.displayImage(imageToSet, lyricsImage, null, null, config);
		
		// For each button a configured image replaces its text label, while a null image keeps the
		// label.
		imageToSet = karaokeConfig.getListenBtn(invokeEvent, config);
		if (imageToSet != null) {
			playText.setVisibility(View.GONE);
			Utils.displayImage(imageToSet, play, null, null, config);
		}

		imageToSet = karaokeConfig.getStopBtn(invokeEvent, config);
		if (imageToSet != null) {
			stopText.setVisibility(View.GONE);
			Utils.displayImage(imageToSet, stop, null, null, config);
		}

		imageToSet = karaokeConfig.getRecordImagenBtn(invokeEvent, config);
		if (imageToSet != null) {
			recordText.setVisibility(View.GONE);
			Utils.displayImage(imageToSet, record, null, null, config);
		}

		imageToSet = karaokeConfig.getRecordingImage(invokeEvent, config);
		if (imageToSet != null) {
			recordingText.setVisibility(View.GONE);
			Utils.displayImage(imageToSet, recording, null, null, config);
		}

		imageToSet = karaokeConfig.getSendImageBtn(invokeEvent, config);
		if (imageToSet != null) {
			sendText.setVisibility(View.GONE);
			Utils.displayImage(imageToSet, send, null, null, config);
		}
		
		// Puts the screen in its idle state: play plus record, or play plus send when sending is
		// enabled and a take already exists.
		onClick(stop);
		
		// With autoplay the countdown begins as soon as the config is applied.
		if (karaokeConfig.autoplay) {
			startCountdown();
		}
	}

	@Override
	protected Class<? extends EventBaseConfig> getConfigClass() {
		return KaraokeConfig.class;
	}


	// ----------------------------------------------------------
	// MARK: - Exit conditions
	// ----------------------------------------------------------
	
	@Override
	public void onEvent(MicroEventNotification event) {
		String extra = event.event.getExtraInfo();
		// A "stoprecord" extra stops recording and playback through stopKaraoke; any other extra
		// is ignored.
		if (extra.equals("stoprecord")) {
			stopKaraoke();
		}
	}
	
	// ----------------------------------------------------------
	// MARK: - Private Methods
	// ----------------------------------------------------------

	private void startCountdown() {

		// Removing a pending countdownTicker first keeps repeated record taps from running two
		// countdown chains.
		clearCountdown();
		
		// Stops any preview playback so the backing track starts fresh when the count ends.
		releasePlayer();

		countdownSeconds = karaokeConfig.delay;
		initialText.setText(karaokeConfig.initialText);
		
		// Listening is turned off for the countdown as well, and countdownPending marks that a
		// re-enable is owed if the countdown is cancelled.
		eventBus.post(new ToggleAudioListening(false));
		countdownPending = true;
		
		// The first tick comes one second later.
		handler.postDelayed(countdownTicker, 1000L);
	}
	
	private void stopKaraoke() {

		// A countdown stopped before recording began has no recorder to re-enable listening.
		if (countdownPending) {
			countdownPending = false;
			if (recorder == null) {
				eventBus.post(new ToggleAudioListening(true));
			}
		}
		
		clearCountdown();
		
		releasePlayer();
		releaseRecorder();
		
		// Cancels lyric updates and rewinds the lyric clock so the next take starts from the first
		// line.
		handler.removeCallbacks(lyricsTicker);
		lyricIndex = 0;
		lyricsText.setText("");
		elapsedSeconds  = 0;
		
		play.setVisibility(View.VISIBLE);
		
		// Send is offered only when the config allows it and a take exists on disk; otherwise
		// record is shown.
		if (karaokeConfig != null && karaokeConfig.sendFile && recordFile != null && recordFile.exists()) {
			send.setVisibility(View.VISIBLE);
		} else {
			record.setVisibility(View.VISIBLE);
		}
	}
	
	private void clearCountdown() {
		
		countdownText.setText("");
		initialText.setText("");
		handler.removeCallbacks(countdownTicker);
	}
	
	/**
	 * Does nothing without a player; otherwise stops it if playing, releases it and clears the
	 * field so a repeat call is a no-op.
	 */
	private void releasePlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}
	
	private void releaseRecorder() {
		if (recorder != null) {
			// After reset and release, one ToggleAudioListening(true) is posted per released
			// recorder, balancing the false posted when recording began.
			recorder.reset();
			recorder.release();
			recorder = null;
			eventBus.post(new ToggleAudioListening(true));
		}
	}
	
	/**
	 * Prepares synchronously, so the call blocks until the source is ready; stop is shown once
	 * playback starts, and on IOException the stop path resets the screen.
	 */
	private void playAudio(String audioPath) {
		try {
			player = new MediaPlayer();
			player.setOnCompletionListener(this);
			player.setDataSource(audioPath);
			player.prepare();
			player.start();
			stop.setVisibility(View.VISIBLE);
		} catch (IOException e) {
			onClick(stop);
		}
	}
	
	// ----------------------------------------------------------
	// MARK: - Audio player callbacks
	// ----------------------------------------------------------

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When the track or replay ends the screen returns to idle; during a recording this also
		// releases the recorder, so a take lasts as long as the backing track.
		onClick(stop);
	}
	
}
