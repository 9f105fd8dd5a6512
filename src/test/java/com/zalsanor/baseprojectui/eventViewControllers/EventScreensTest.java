package com.zalsanor.baseprojectui.eventViewControllers;

import static host.Microphone.mark;
import static host.Microphone.timeMark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.raldatia.doubleaccion.commonUI.DAHtmlEvent;
import com.raldatia.doubleaccion.utils.DAUtils;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.dialogs.MicroEventDialogFragment;
import com.zalsanor.baseprojectui.dialogs.VideoDialogFragment;
import com.zalsanor.baseprojectui.events.ShareEvent;
import com.zalsanor.core.RunningApp;
import com.zalsanor.core.events.FinishedPreparingApp;
import com.zalsanor.core.events.LaunchMicroEvent;
import com.zalsanor.core.events.TimeStateEvent;
import com.zalsanor.core.events.WakeUpEvent;
import com.zalsanor.core.models.Event;

import de.greenrobot.event.EventBus;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The event screens as the app opens them: the catalogue downloaded from the back office, a screen
 * of the app (Module) in front, and each event woken by the engine from what the microphone hears,
 * or tapped by the user in a list of events (which wakes it the same way).
 */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {
    private static final String SHOW = mark(0xD0B1E);
    private RunningApp running;
    private ActivityController<Module> host;
    /** The screen in front. */
    private ActivityController<? extends Activity> front;
    private String folder;

    @Before
    public void start() throws Exception {
        running = new RunningApp(true);
        // the device plays the sounds and videos it is given, each a second long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        running.startShow();
        folder = running.injection.getConfig().getUserFolderPath();
        host = Robolectric.buildActivity(Module.class).setup();
        front = host;
    }

    @After
    public void stop() throws Exception {
        // the screens left open go, as the process does
        if (!front.get().isDestroyed()) {
            front.pause().stop().destroy();
        }
        if (front != host) {
            host.destroy();
        }
        running.stop();
    }

    private Event event(int id) {
        return running.injection.getSyncroEngine().getEventById(id);
    }

    /** The user taps the event in a list of events (EventsContainer, the archive): it is woken. */
    private void tap(int id) {
        running.injection.getSyncroEngine().analyzeAwakeUp(event(id));
    }

    /** The screen the app started, opened over the one in front as Android would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T opened(Class<T> screen) throws Exception {
        assertTrue(Host.runMainLooperUntil(() -> shadowOf(running.app).peekNextStartedActivity() != null, 12000));
        Intent next = shadowOf(running.app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        if (front.get().isFinishing()) {
            front.pause().stop().destroy();
        } else {
            front.pause().stop();
        }
        front = Robolectric.buildActivity(screen, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (T) front.get();
    }

    /** The screen in front has finished: the host is in front again. */
    private void back() {
        assertTrue(front.get().isFinishing());
        front.pause().stop().destroy();
        front = host.restart().resume();
    }

    private WebView webView(Activity screen) {
        return (WebView) screen.findViewById(R.id.html_web_view);
    }

    /** What a page would do: calls the JavaScript interface the screen gave it as "Android". */
    private void page(Activity screen, String action) {
        ((HtmlEvent.JavascriptController) shadowOf(webView(screen)).getJavascriptInterface("Android"))
                .performAction(action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent sharedIntent() {
        Intent chooser = shadowOf(running.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void shake(SensorManager sensors) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 0, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theShowWakesItsVideoAndTheMicroEventClosesIt() throws Exception {
        running.microphone.say(SHOW);
        running.microphone.say(timeMark(15));

        VideoEvent video = opened(VideoEvent.class);
        VideoView view = (VideoView) video.findViewById(R.id.videoEventView);
        assertEquals(Uri.fromFile(new File(folder + "1002/1002.mp4")).toString(), shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());

        // the micro event "close" of 23 s reaches the open video (the show is heard on: opening a
        // screen takes Robolectric seconds the show's clock ran on)
        running.microphone.say(timeMark(20));
        assertNotNull(running.await(LaunchMicroEvent.class, e -> e.event.id == 103, 8000));
        assertTrue(Host.runMainLooperUntil(video::isFinishing, 3000));
        assertEquals(102, EventBus.getDefault().getStickyEvent(ShareEvent.class).event.id);
        assertTrue(running.backOffice.eventReports().contains("102 json_visualizado"));
    }

    @Test
    public void aPictureShowsItsImageAndIsSharedWithTheHeader() throws Exception {
        tap(101);
        PictureEvent picture = opened(PictureEvent.class);
        ImageView image = (ImageView) picture.findViewById(R.id.touchImage);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertTrue(Host.runMainLooperUntil(() -> running.backOffice.eventReports().contains("101 json_visualizado"),
                3000));

        assertTrue(shadowOf(picture).clickMenuItem(R.id.share_menu));
        Intent send = sharedIntent();
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void audioPlaysItsSoundOverItsImageAndTheTestersMicroEventClosesIt() throws Exception {
        tap(104);
        AudioEvent audio = opened(AudioEvent.class);
        ImageView image = (ImageView) audio.findViewById(R.id.audioImage);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        MediaPlayer player = ReflectionHelpers.getField(audio, "mediaPlayer2");
        assertEquals(DataSource.toDataSource(running.app, Uri.parse("file://" + folder + "1003/silencio.wav")),
                shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // liked and not yet kept: it is saved, and seen
        assertTrue(Host.runMainLooperUntil(() -> running.backOffice.eventReports().contains("104 json_guardado")
                && running.backOffice.eventReports().contains("104 json_visualizado"), 3000));

        // the tester sends "close" to the open event from the debug tools' micro event dialog
        MicroEventDialogFragment.newInstance(104).show(audio.getSupportFragmentManager(), "micro");
        shadowOf(Looper.getMainLooper()).idle();
        MicroEventDialogFragment dialog = (MicroEventDialogFragment) audio.getSupportFragmentManager()
                .findFragmentByTag("micro");
        ((EditText) dialog.getView().findViewById(R.id.testing_microevent_text)).setText("close");
        dialog.getView().findViewById(R.id.testing_microevent_btn).performClick();
        assertTrue(Host.runMainLooperUntil(audio::isFinishing, 3000));
    }

    @Test
    public void htmlEventsLoadTheirPageAndAnswerThePage() throws Exception {
        // a URL: the page of the back office; the page asks to share it
        tap(105);
        DAHtmlEvent url = opened(DAHtmlEvent.class);
        assertEquals(running.backOffice.url() + "files/pagina.html", shadowOf(webView(url)).getLastLoadedUrl());
        page(url, "share");
        assertEquals(Intent.ACTION_SEND, sharedIntent().getAction());

        // a zip, tapped while the URL is open: it takes its place; the page asks to close
        tap(106);
        DAHtmlEvent zip = opened(DAHtmlEvent.class);
        assertTrue(url.isFinishing());
        assertEquals("file://" + folder + "1005/index.html", shadowOf(webView(zip)).getLastLoadedUrl());
        page(zip, "close");
        assertTrue(zip.isFinishing());
    }

    @Test
    public void blowingIntoTheMicrophoneCallsThePage() throws Exception {
        tap(108);
        DAHtmlEvent blow = opened(DAHtmlEvent.class);
        assertEquals("file://" + folder + "1007/index.html", shadowOf(webView(blow)).getLastLoadedUrl());

        byte[] loud = new byte[16000];
        for (int i = 0; i < loud.length; i += 2) {
            loud[i + 1] = (byte) (i % 4 == 0 ? 0x70 : 0x90);
        }
        running.microphone.play(loud);
        assertTrue(Host.runMainLooperUntil(
                () -> "javascript:soplido()".equals(shadowOf(webView(blow)).getLastLoadedUrl()), 3000));
    }

    @Test
    public void screenshotEventsShowWhatWasOnScreen() throws Exception {
        // a live message over a screenshot of the screen in front, gone after its 10 s
        tap(107);
        LiveMessageEvent live = opened(LiveMessageEvent.class);
        assertEquals("¡Hola desde el plató!",
                ((TextView) live.findViewById(R.id.event_live_texto)).getText().toString());
        assertTrue(live.findViewById(R.id.event_live_fondo).getBackground() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(LiveMessageEvent.SECONDS + 2));
        assertTrue(live.isFinishing());
        back();

        // an HTML page over the screenshot, which is then deleted
        tap(116);
        DAHtmlEvent html = opened(DAHtmlEvent.class);
        assertEquals("file://" + folder + "1005/index.html", shadowOf(webView(html)).getLastLoadedUrl());
        assertTrue(html.findViewById(R.id.renderView).getBackground() instanceof BitmapDrawable);
        assertFalse(new File(html.getIntent().getStringExtra("background")).exists());
    }

    @Test
    public void theTutorialStreamedAnd360Videos() throws Exception {
        // the tutorial plays in a dialog that closes when it ends
        DAUtils.launchTutorial(host.get(), false);
        shadowOf(Looper.getMainLooper()).idle();
        VideoDialogFragment tutorial = (VideoDialogFragment) host.get().getSupportFragmentManager()
                .findFragmentByTag(DAUtils.class.getSimpleName());
        VideoView tutorialView = (VideoView) tutorial.getView().findViewById(R.id.videoEventView);
        assertEquals(host.get().getString(com.raldatia.doubleaccion.R.string.tutorial_video_url),
                shadowOf(tutorialView).getVideoURIString());
        assertTrue(tutorialView.isPlaying());
        shadowOf(tutorialView).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tutorial.isAdded());

        tap(117);
        VideoEvent stream = opened(VideoEvent.class);
        assertEquals(running.backOffice.url() + "files/video.mp4",
                shadowOf((VideoView) stream.findViewById(R.id.videoEventView)).getVideoURIString());

        // the 360 image takes the stream's place and is shown flat by the VR library
        tap(112);
        ImagenVideo360Event image = opened(ImagenVideo360Event.class);
        assertTrue(stream.isFinishing());
        assertTrue(image.findViewById(R.id.surface_view).getBackground() instanceof BitmapDrawable);

        tap(119);
        ImagenVideo360Event video = opened(ImagenVideo360Event.class);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ReflectionHelpers.getField(video, "mediaPlayer3");
        assertEquals(DataSource.toDataSource(folder + "1055/1055.mp4"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void tagAndTimeStateEventsOpenNoScreen() throws Exception {
        tap(122);
        tap(118);
        assertTrue(Host.runMainLooperUntil(() -> EventBus.getDefault().getStickyEvent(TimeStateEvent.class) != null,
                3000));
        assertEquals(118, EventBus.getDefault().getStickyEvent(TimeStateEvent.class).event.id);
        assertTrue(Host.runMainLooperUntil(
                () -> running.injection.getBackOfficeRepository().getAllTags().contains("participante"), 3000));
        assertNull(shadowOf(running.app).getNextStartedActivity());
    }

    @Test
    public void aShakeOpensTheShakeEventAndShakesRunItsActions() throws Exception {
        SensorManager sensors = (SensorManager) running.app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        running.microphone.say(SHOW);
        running.microphone.say(timeMark(95));

        // at 100 s the shake event waits for a shake
        assertNotNull(running.await(WakeUpEvent.class, e -> e.event.id == 111, 10000));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(running.app).peekNextStartedActivity());
        // one shake opens it: the phone stops listening for it
        shake(sensors);
        shake(sensors);
        ShakeEvent shakeEvent = opened(ShakeEvent.class);
        assertNull(shadowOf(running.app).peekNextStartedActivity());
        assertEquals("file://" + folder + "1012/index.html", shadowOf(webView(shakeEvent)).getLastLoadedUrl());

        // a shake between 100 and 105 s runs the page's action, once
        running.microphone.say(timeMark(100));
        assertTrue(Host.runMainLooperUntil(() -> {
            double now = running.injection.getSyncroEngine().getCurrentSyncroTime();
            return now > 100.5 && now < 103;
        }, 6000));
        shake(sensors);
        assertEquals("javascript:premio()", shadowOf(webView(shakeEvent)).getLastLoadedUrl());
        webView(shakeEvent).loadUrl("about:blank");
        shake(sensors);
        assertEquals("about:blank", shadowOf(webView(shakeEvent)).getLastLoadedUrl());

        // out of sight (the user goes home) the sensor is let go, and listened to again once back
        int listening = shadowOf(sensors).getListeners().size();
        int prepared = running.posted(FinishedPreparingApp.class).size();
        front.pause().stop();
        assertEquals(listening - 1, shadowOf(sensors).getListeners().size());
        front.restart().resume();
        assertEquals(listening, shadowOf(sensors).getListeners().size());
        // listening again, the app prepares the catalogue anew: done before the test ends
        assertTrue(Host.runMainLooperUntil(() -> running.posted(FinishedPreparingApp.class).size() > prepared, 10000));
    }
}
