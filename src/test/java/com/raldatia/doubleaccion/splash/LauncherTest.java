/*
 * Robolectric tests that drive the app from launch to its home screen through a simulated phone,
 * with the back office, Twitter and microphone served by the test host. Each test builds a new
 * Phone with a callback that sees every activity or dialog brought forward, drives it with taps
 * and waits, and then checks the screens reached and what the back office recorded. The third test
 * also listens on the default EventBus for WakeUpCampaign posts to check the sync that a
 * microphone mark sets off. The phone set up by each test is stopped after it.
 */
package com.raldatia.doubleaccion.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.raldatia.doubleaccion.home.DAHomeActivity;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.BaseLoginActivity;
import com.zalsanor.baseprojectui.dialogs.TwitterDialogFragment;
import com.zalsanor.baseprojectui.eventViewControllers.EventBase;
import com.zalsanor.baseprojectui.views.TwitterWebView;
import com.zalsanor.core.events.WakeUpCampaign;

import de.greenrobot.event.EventBus;

import host.BackOffice;
import host.Host;
import host.Microphone;
import host.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private Phone phone;
    /** The campaigns the app has synced to, as its bus posts them. */
    private final List<WakeUpCampaign> synced = new CopyOnWriteArrayList<>();

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void launcherReachesHomeThroughTheLoginScreenAndTheBackOffice() throws Exception {
        List<Class<?>> screens = new ArrayList<>();
        // Records the dialog's class when one is shown and the activity's class otherwise, so the
        // list keeps the order of every screen shown.
        phone = new Phone((activity, dialog) -> screens.add(dialog == null ? activity.getClass() : dialog.getClass()));
        Activity home = phone.enterAnonymously(60000);
        phone.look();

        // the splash opens the login screen, whose anonymous entry takes the user back to it, and
        // it opens home once the catalogue is in
        assertTrue(home instanceof DAHomeActivity);
        assertEquals(Arrays.asList(BaseLoginActivity.class, DASplashActivity.class, DAHomeActivity.class), screens);
        assertTrue(Phone.texts(home.getWindow().getDecorView()).containsAll(Arrays.asList("El Programa", "Raldatia Now", "Archivo")));

        // the back office registered the user, who asked for the catalogue, and it is deployed
        List<BackOffice.User> users = phone.backOffice.users();
        assertEquals(1, users.size());
        assertEquals("anonymous", users.get(0).type);
        assertEquals(users.get(0).id, phone.injection.getBackOfficeRepository().getActiveUserId());
        // Finds the first /rest form whose method is json_eventos3; if there is none, asked is
        // null and the next line fails with a NullPointerException.
        Map<String, String> asked = phone.backOffice.requests("/rest").stream()
                .filter(form -> "json_eventos3".equals(form.get("method"))).findFirst().orElse(null);
        assertEquals(users.get(0).id, asked.get("uid"));
        assertNotNull(phone.injection.getSyncroEngine().getCampaign(10));
    }

    @Test
    public void twitterSignInOnItsPageReachesHomeRegistered() throws Exception {
        phone = new Phone((activity, dialog) -> { });
        phone.launch();
        assertTrue(phone.runUntil(() -> phone.front() instanceof BaseLoginActivity, 10000));
        phone.tap(R.id.login_twitter);
        // A one-slot array, because the lambda below can't assign a local variable; it keeps the
        // dialog once the fragment manager finds it under its simple class name.
        TwitterDialogFragment[] dialog = new TwitterDialogFragment[1];
        assertTrue(phone.runUntil(() -> (dialog[0] = (TwitterDialogFragment) ((BaseLoginActivity) phone.front())
                .getSupportFragmentManager().findFragmentByTag(TwitterDialogFragment.class.getSimpleName())) != null, 5000));
        TwitterWebView page = (TwitterWebView) dialog[0].getView().findViewById(R.id.twitter_web_view);
        assertTrue(phone.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 5000));
        // The host authorises the page's last loaded URL for the screen name fan_doble and returns
        // a callback URL.
        String callback = phone.twitter.authorise(shadowOf(page).getLastLoadedUrl(), "fan_doble");
        // Passing that URL to the page's client acts as the browser following the callback, and
        // true means the client took the navigation over.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
        assertTrue(phone.runUntil(() -> phone.front() instanceof DAHomeActivity, 30000));
        BackOffice.User user = phone.backOffice.users().get(0);
        // Joins the three fields so one assertion compares type, Twitter id and name together.
        assertEquals("twitter " + phone.twitter.userId("fan_doble") + " fan_doble", user.type + " " + user.twitterId + " " + user.name);
        assertTrue(phone.app.getSharedPreferences("MyPref", 0).getBoolean("isTwitterLogedIn", false));
    }

    @Test
    public void theSplashAsksForTheMicrophoneClosesIfRefusedAndOnceAllowedTheShowSyncsAndItsEventOpens() throws Exception {
        phone = new Phone((activity, dialog) -> { });
        // Denied up front so the splash finds the permissions missing and asks for them.
        shadowOf(phone.app).denyPermissions(Host.SCREEN_PERMISSIONS);
        Activity refused = answer(false);
        assertEquals(refused.getString(R.string.permission_not_granted), ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        // it goes; the login screen it opened at once stays below, as on a phone
        assertTrue(phone.runUntil(() -> phone.front() != refused, 5000));

        // opened again and allowed: the show heard through the microphone syncs
        answer(true);
        assertTrue(phone.enterAnonymously(60000) instanceof DAHomeActivity);
        // Registered only for the sync checks, and unregistered in the finally block, because the
        // default bus is shared by the whole process and would keep delivering to this test.
        EventBus.getDefault().register(this);
        try {
            // The mark sent here is the number later checked as the synced campaign's contentID,
            // and the time mark follows it.
            phone.microphone.say(Microphone.mark(0xD0B1E));
            phone.microphone.say(Microphone.timeMark(27));
            assertTrue(phone.runUntil(() -> !synced.isEmpty(), 10000));
            assertEquals(0xD0B1E, synced.get(0).currentCampaing.contentID);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // its next event, the audio at second 30, not saved by the preload, opens with its alert sound
        assertTrue(phone.runUntil(() -> phone.front() instanceof EventBase
                && ReflectionHelpers.getField(phone.front(), "mediaPlayer") != null, 15000));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(phone.front(), "mediaPlayer")).isPlaying());
    }

    /**
     * EventBus 2 finds subscriber methods by the name onEvent and the type of their parameter, so
     * this name must stay as it is.
     */
    public void onEvent(WakeUpCampaign event) {
        synced.add(event);
    }

    /** The app opened: its splash asks for the screens' permissions, the microphone among them, and the user answers. */
    private Activity answer(boolean allow) {
        Activity splash = phone.launch();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // The expected text is trimmed so that whitespace around the resource string can't stop
        // the match.
        assertTrue(shadowOf(asked).getMessage().toString()
                .contains(splash.getString(R.string.record_audio_permission_explanation).trim()));
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the permission request made by the click is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // A new array is all zeros, which is PERMISSION_GRANTED, so when allowed only the grant in
        // the shadow app is still needed for later permission checks to pass.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            Host.allowScreens(phone.app);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Delivered straight to the splash, since the test answers the request itself instead of a
        // system dialog.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return splash;
    }
}
