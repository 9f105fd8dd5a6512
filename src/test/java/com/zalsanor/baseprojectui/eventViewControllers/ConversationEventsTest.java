package com.zalsanor.baseprojectui.eventViewControllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.VideoView;

import com.raldatia.doubleaccion.wiki.Wiki;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.ModuleWebViewSimple;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.FacetimeTwitterDialogFragment;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.ShareAppDialogTwitter;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.TrikiDialog;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.TrikiLostScreen;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.TrikiWonScreen;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.core.RunningApp;
import com.zalsanor.core.events.FinishedPreparingApp;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.events.WakeUpEvent;
import com.zalsanor.core.events.WillBeginPreparingApp;
import com.zalsanor.core.models.Event;

import de.greenrobot.event.EventBus;

import host.Host;
import host.Microphone;
import host.TwitterServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The event screens of the show's catalogue (campaign 10), each opened as the engine opens it: the
 * event woken up on the app's bus over an open screen, dispatched by the app's DispatchEventBase,
 * with its content downloaded by the app from the stand-in back office.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationEventsTest {
    private RunningApp running;
    private Intent opened;

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void stop() throws Exception {
        try {
            // a catalogue being prepared again (listening back on after the karaoke) ends first
            Host.runMainLooperUntil(() -> {
                List<Object> posted = running.posted(Object.class);
                return last(posted, WillBeginPreparingApp.class) < last(posted, FinishedPreparingApp.class);
            }, 10000);
            // closed as Android closes them, once what they have posted has run, so that none stays on the bus
            shadowOf(Looper.getMainLooper()).idle();
            for (ActivityController<? extends Activity> screen : screens) {
                screen.pause().stop().destroy();
            }
        } finally {
            running.stop();
        }
    }

    private static int last(List<Object> posted, Class<?> type) {
        for (int i = posted.size() - 1; i >= 0; i--) {
            if (type.isInstance(posted.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The app running the show (its catalogue deployed), with a screen of the app open. */
    private Activity runShow() throws Exception {
        running = new RunningApp(true);
        // the phone plays what it is given: a second of sound for every file
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        running.startShow();
        // the service's preload of the show's content has ended (the show is on from its start)
        assertTrue(Host.runMainLooperUntil(() -> {
            AsyncTask<?, ?, ?> preload = ReflectionHelpers.getField(running.service.get(), "preloadTask");
            return preload != null && preload.getStatus() == AsyncTask.Status.FINISHED;
        }, 20000));
        return start(ModuleWebViewSimple.class, new Intent(running.app, ModuleWebViewSimple.class)
                .putExtra(ModuleWebViewSimple.EXTRA_URL, "about:blank"));
    }

    /** The screen that the open screen has started, built as Android builds it. */
    private <T extends Activity> T opened(Activity over, Class<T> screen) {
        opened = shadowOf(over).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // the screen under it pauses, as Android pauses it
        screens.get(0).pause();
        return start(screen, opened);
    }

    /** The catalogue's event with its content downloaded, as the service downloads it. */
    private Event downloaded(int eventId) {
        Event event = running.injection.getSyncroEngine().getEventById(eventId);
        event.downloadMediaContents(running.injection.getConfig());
        return event;
    }

    /** Opens the catalogue's event as the engine wakes it up. */
    private <T extends Activity> T open(int eventId, Class<T> screen) throws Exception {
        Activity over = runShow();
        Event event = downloaded(eventId);
        EventBus.getDefault().post(new WakeUpEvent(event));
        shadowOf(Looper.getMainLooper()).idle();
        return opened(over, screen);
    }

    /** The show heard from the given second on: the engine opens the next event, the given one. */
    private <T extends Activity> T hear(int second, int eventId, Class<T> screen) throws Exception {
        Activity over = runShow();
        downloaded(eventId);
        running.microphone.say(Microphone.mark(0xD0B1E));
        running.microphone.say(Microphone.timeMark(second));
        assertTrue(Host.runMainLooperUntil(() -> shadowOf(over).peekNextStartedActivity() != null, 10000));
        return opened(over, screen);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps a Triki cell and the answer at the given index of its question. */
    private static void answer(TrikiEvent triki, int cell, int answer) {
        triki.findViewById(triki.getResources().getIdentifier("trikiElement" + cell, "id",
                triki.getPackageName())).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question instanceof TrikiDialog && question.isShowing());
        ((ViewGroup) question.findViewById(R.id.triki_answers)).getChildAt(answer).performClick();
        idle(3);
    }

    @Test
    public void trikiWonWithALineOfRightAnswersOpensItsModuleAndLostWithNone() throws Exception {
        TrikiEvent triki = open(121, TrikiEvent.class);
        answer(triki, 4, 1);
        assertEquals(View.VISIBLE, triki.findViewById(R.id.triki_fallo).getVisibility());
        for (int cell = 1; cell <= 3; cell++) {
            answer(triki, cell, 0);
        }
        Dialog won = ShadowDialog.getLatestDialog();
        assertTrue(won instanceof TrikiWonScreen);
        assertOpensItsModule(won);

        // the same event again, every answer wrong: the board full with no line
        triki = start(TrikiEvent.class, opened);
        for (int cell = 1; cell <= 9; cell++) {
            answer(triki, cell, 2);
        }
        Dialog lost = ShadowDialog.getLatestDialog();
        assertTrue(lost instanceof TrikiLostScreen);
        assertOpensItsModule(lost);
    }

    /** The screen's "go" button opens the catalogue's container 306, the wiki (openModuleID). */
    private void assertOpensItsModule(Dialog screen) throws InterruptedException {
        int posted = running.posted(OpenIntent.class).size();
        screen.findViewById(R.id.goPoints).performClick();
        assertTrue(Host.runMainLooperUntil(() -> running.posted(OpenIntent.class).size() > posted, 5000));
        assertEquals(Wiki.class.getName(),
                running.posted(OpenIntent.class).get(posted).intent.getComponent().getClassName());
    }

    /** What the call screen's player plays now (the ringtone, then the call's audio). */
    private DataSource playing(CallEvent call) {
        MediaPlayer player = ReflectionHelpers.getField(call, "ringtonePlayer");
        assertTrue(player.isPlaying());
        return shadowOf(player).getDataSource();
    }

    private String content(Activity screen) {
        return ((EventBase) screen).invokeEvent.eventContentFile.getFolderContentForFile(running.injection.getConfig());
    }

    @Test
    public void callRingsWithTheUserRingtoneIsAnsweredWithItsAudioOrRejected() throws Exception {
        CallEvent call = open(110, CallEvent.class);
        // R.bool.usesUserRingtone: the phone's own ringtone
        assertEquals(DataSource.toDataSource(call, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                playing(call));
        assertEquals("Ana", ((TextView) call.findViewById(R.id.callNameText)).getText().toString());

        call.findViewById(R.id.acceptLayout).performClick();
        assertEquals(View.GONE, call.findViewById(R.id.acceptLayout).getVisibility());
        assertEquals(DataSource.toDataSource(call, Uri.parse("file://" + content(call) + "silencio.wav")),
                playing(call));
        idle(2);
        // the call's audio has ended: the call ends
        assertTrue(call.isFinishing());
    }

    @Test
    public void callRejectedOpensItsRejectEvent() throws Exception {
        CallEvent call = open(110, CallEvent.class);
        call.findViewById(R.id.rejectLayout).performClick();
        assertTrue(call.isFinishing());
        screens.remove(1).pause().stop().destroy();
        // openEventAtReject: the catalogue's picture 101
        assertNotNull(running.await(WakeUpEvent.class, wakeUp -> wakeUp.event.id == 101, 5000));
    }

    @Test
    public void callTurnedWhileRingingOrAnsweredKeepsItsStateAndOpensNoRejectEvent() throws Exception {
        open(110, CallEvent.class);
        ActivityController<? extends Activity> turned = screens.get(1);
        turned.recreate();
        turned.get().findViewById(R.id.acceptLayout).performClick();
        turned.recreate();
        // still answered: closing it is no rejection
        turned.get().onBackPressed();
        screens.remove(1).pause().stop().destroy();
        assertNull(running.await(WakeUpEvent.class, wakeUp -> wakeUp.event.id == 101, 2000));
    }

    @Test
    public void callWhoseAudioCannotBePlayedEnds() throws Exception {
        CallEvent call = open(110, CallEvent.class);
        ShadowMediaPlayer.addException(DataSource.toDataSource(call, Uri.parse("file://" + content(call) + "silencio.wav")),
                new IOException("no se puede leer"));
        call.findViewById(R.id.acceptLayout).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void voiceCallListensThroughWitAfterItsQuestionThenPlaysTheDefaultAnswer() throws Exception {
        CallEvent call = open(120, CallEvent.class);
        call.findViewById(R.id.acceptLayout).performClick();
        idle(2);
        // the main action's question has been asked: Wit listens for the answer (10 s)
        assertFalse(call.isFinishing());
        assertTrue(running.posted(ToggleAudioListening.class).stream().anyMatch(toggle -> !toggle.resume));
        idle(11);
        // nothing understood: the default action ("despedida") plays, then the call ends
        assertTrue(call.isFinishing());
    }

    @Test
    public void chatHeardInTheShowIsScriptedByItsMicroEventsInBubblesAndSendsTheUsersMessage() throws Exception {
        ChatEvent chat = hear(125, 114, ChatEvent.class);
        chat.editText.setText("Me encanta");
        chat.findViewById(R.id.whatsappEnviar).performClick();
        // the micro events at 131 (Ana's message) and 133 (a picture), the reply to the user's
        // message 2.5 s after it, and "close" at 135
        assertTrue(Host.runMainLooperUntil(chat::isFinishing, 10000));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chat.adapter.getCount(); i++) {
            TextView row = (TextView) chat.adapter.getView(i, null, chat.listView).findViewById(R.id.messageText);
            texts.add(chat.adapter.getItem(i).image != null ? "[imagen]" : row.getText().toString());
            // the bubble: the downloaded nine-patch burbuja.png
            assertTrue(row.getBackground() instanceof NinePatchDrawable);
        }
        assertEquals(4, texts.size());
        assertTrue(texts.containsAll(Arrays.asList("Anónimo: Me encanta", "Ana: ¡Hola! ¿Te gusta el programa?",
                "[imagen]")));
        // the reply: one of the app's users to the user, by name
        assertEquals(1, texts.stream().filter(text -> !text.startsWith("Anónimo:") && text.contains("Anónimo")).count());
    }

    @Test
    public void karaokePlaysRecordsTheMicrophoneStopsAndSendsTheRecordingByMail() throws Exception {
        KaraokeEvent karaoke = open(109, KaraokeEvent.class);
        karaoke.play.performClick();
        assertEquals(View.VISIBLE, karaoke.stop.getVisibility());
        karaoke.stop.performClick();

        // stopped in the countdown, before it records: the app listens again
        karaoke.record.performClick();
        karaoke.stop.performClick();
        List<ToggleAudioListening> toggles = running.posted(ToggleAudioListening.class);
        assertTrue(toggles.get(toggles.size() - 1).resume);

        karaoke.record.performClick();
        idle(4);
        // after the countdown (delay 3): recording, the song playing and its first line shown
        assertEquals(View.VISIBLE, karaoke.recording.getVisibility());
        byte[] sung = "La la la".getBytes(StandardCharsets.US_ASCII);
        running.microphone.play(sung);
        karaoke.stop.performClick();
        File recording = new File(running.injection.getConfig().getUserFolderPath() + "Audios/karaoke_109.3gp");
        assertEquals(View.VISIBLE, karaoke.send.getVisibility());

        karaoke.send.performClick();
        Intent chooser = shadowOf(karaoke).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contacto@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Mi karaoke", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(recording), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] recorded = Files.readAllBytes(recording.toPath());
        assertEquals(new String(sung, StandardCharsets.US_ASCII),
                new String(recorded, 0, sung.length, StandardCharsets.US_ASCII));
    }

    @Test
    public void facetimeRingsShowsTheCameraPlaysItsVideoOnAcceptAndSwitchesCamera() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        FacetimeEvent facetime = open(113, FacetimeEvent.class);
        assertEquals("Ana", ((TextView) facetime.findViewById(R.id.callNameText)).getText().toString());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        MediaPlayer ringtone = ReflectionHelpers.getField(facetime, "ringtonePlayer");
        assertTrue(ringtone.isPlaying());

        ViewGroup remember = (ViewGroup) facetime.findViewById(R.id.recordarMensajeLayout);
        remember.getChildAt(0).performClick();
        assertEquals(facetime.getString(R.string.recordar), ShadowToast.getTextOfLatestToast());
        remember.getChildAt(1).performClick();
        assertEquals(facetime.getString(R.string.mensaje), ShadowToast.getTextOfLatestToast());

        facetime.findViewById(R.id.facetimeAcceptLayout).performClick();
        assertFalse(ringtone.isPlaying());
        VideoView video = (VideoView) facetime.findViewById(R.id.videoViewFacetime);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(content(facetime) + "video.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // the preview's surface is laid out (the phone's display gives it a surface, which Robolectric's lacks):
        // the front camera shows in it
        SurfaceHolder displayed = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return ReflectionHelpers.callConstructor(Surface.class);
            }
        };
        ReflectionHelpers.setField(facetime, "surfaceHolder", displayed);
        SurfaceView surface = (SurfaceView) facetime.findViewById(R.id.surfaceView);
        // in the size of the front camera's closest to the surface's shape (turned, as the screen is portrait)
        Camera camera = ReflectionHelpers.getField(facetime, "camera");
        Camera.Parameters sizes = camera.getParameters();
        shadowOf(sizes).addSupportedPreviewSize(1280, 720);
        camera.setParameters(sizes);
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 720, 1280);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(displayed, shadowOf(camera).getPreviewDisplay());
        assertEquals("1280x720", camera.getParameters().get("preview-size"));

        facetime.findViewById(R.id.ImageView16).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // the back camera shows in the same surface
        camera = ReflectionHelpers.getField(facetime, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // the video ends: the call ends
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(facetime.isFinishing());
    }

    @Test
    public void facetimeRejectedEndsTheCallAndItsRinging() throws Exception {
        FacetimeEvent facetime = open(113, FacetimeEvent.class);
        MediaPlayer ringtone = ReflectionHelpers.getField(facetime, "ringtonePlayer");
        // the red button's onClick
        facetime.onReject(null);
        assertTrue(facetime.isFinishing());
        screens.get(1).pause();
        assertFalse(ringtone.isPlaying());
    }

    @Test
    public void facetimeWithTwitterAsksItsQuestionWhenTheVideoEndsAndAYesSignsInAndTweets() throws Exception {
        FacetimeEvent facetime = open(115, FacetimeEvent.class);
        TwitterServer twitter = new TwitterServer();
        twitter.start();
        try {
            facetime.findViewById(R.id.facetimeAcceptLayout).performClick();
            VideoView video = (VideoView) facetime.findViewById(R.id.videoViewFacetime);
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(facetime.isFinishing());
            FacetimeTwitterDialogFragment question = (FacetimeTwitterDialogFragment) facetime.getSupportFragmentManager()
                    .getFragments().stream().filter(FacetimeTwitterDialogFragment.class::isInstance).findFirst().get();
            View page = question.getView();
            assertEquals("¿Te gusta el programa?", ((TextView) page.findViewById(R.id.dialog_twitter_texto)).getText().toString());
            assertEquals("No", ((TextView) page.findViewById(R.id.dialog_twitter_no)).getText().toString());
            page.findViewById(R.id.dialog_twitter_si).performClick();
            // the tweet: 140 characters less the catalogue's hashtag and a space
            Dialog tweet = ShadowDialog.getLatestDialog();
            assertTrue(tweet instanceof ShareAppDialogTwitter && tweet.isShowing());
            assertEquals("127", ((TextView) tweet.findViewById(R.id.shareTwitterLimit)).getText().toString());
            // not signed in: Twitter's sign-in page, which goes back to the dialog's callback
            WebView signIn = (WebView) tweet.findViewById(R.id.loginView);
            assertTrue(Host.runMainLooperUntil(() -> signIn.getVisibility() == View.VISIBLE, 5000));
            String callback = twitter.authorise(shadowOf(signIn).getLastLoadedUrl(), "fan_doble");
            assertTrue(shadowOf(signIn).getWebViewClient().shouldOverrideUrlLoading(signIn, callback));
            assertTrue(Host.runMainLooperUntil(() -> facetime.getSharedPreferences("MyPref", 0)
                    .getBoolean("isTwitterLogedIn", false), 5000));
            ((TextView) tweet.findViewById(R.id.shareEditText)).setText("¡Qué llamada!");
            tweet.findViewById(R.id.publicarButton).performClick();
            assertTrue(Host.runMainLooperUntil(facetime::isFinishing, 5000));
            assertEquals(facetime.getString(R.string.publicado_ok), ShadowToast.getTextOfLatestToast());
            assertEquals("[#dobleaccion ¡Qué llamada!]", twitter.tweets("fan_doble").toString());
        } finally {
            twitter.stop();
        }
    }
}
