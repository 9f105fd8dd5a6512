/*
 * Drives the login screen through its parent splash activity in Robolectric, against a local back
 * office whose recorded users, Facebook friends and responses the assertions read. Each test opens
 * the splash, captures the for-result intent it starts and builds BaseLoginActivity from that
 * intent. Once the login finishes, backToTheSplash hands its result back so the splash can react.
 * The app's Injection supplies the repository and user manager whose active user and tags are
 * checked.
 */
package com.zalsanor.baseprojectui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Spinner;

import com.facebook.AccessToken;
import com.raldatia.doubleaccion.splash.DASplashActivity;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.ChangeAppDialogFragment;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.apis.BackOfficeApiService;
import com.zalsanor.core.enums.GenreType;
import com.zalsanor.core.models.TWUser;
import com.zalsanor.core.utils.HierarchyClassUtils;
import com.zalsanor.core.utils.Injection;

import de.greenrobot.event.EventBus;

import host.BackOffice;
import host.Host;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login the splash opens (for result 108) when no user is active, used as a user would:
 * every way in registers or logs in at the stand-in back office and the splash goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLoginActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own back office and its
     * users never carry over.
     */
    private final BackOffice backOffice = new BackOffice();
    private Application app;
    private Injection injection;
    private ActivityController<DASplashActivity> splash;
    /**
     * Holds the request and intent the splash started; backToTheSplash delivers the login's result
     * against this intent.
     */
    private ShadowActivity.IntentForResult opened;
    private ActivityController<BaseLoginActivity> loginScreen;
    private BaseLoginActivity login;

    @Before
    public void startTheBackOffice() throws Exception {
        Host.startProviders();
        app = RuntimeEnvironment.getApplication();
        injection = ((InteractionApplication) app).getInjection();
        Host.allowScreens(app);
        backOffice.start();
        // The server URL is written into the config before BackOfficeApiService is destroyed, so
        // no instance built with an earlier address is kept.
        injection.getConfig().setServerUrl(backOffice.url());
        BackOfficeApiService.destroy();
    }

    @After
    public void stopTheBackOffice() throws Exception {
        // as the screens leave, they stop listening on the app's bus
        loginScreen.pause();
        splash.pause();
        // Sticky events outlive their subscribers, so they are removed here; otherwise the next
        // test's screens would receive them when they register.
        EventBus.getDefault().removeAllStickyEvents();
        BackOfficeApiService.destroy();
        backOffice.stop();
    }

    @Test
    public void leavingTheLoginBacksOutOfTheSplash() {
        openTheSplashAndItsLogin();
        // Backing out gives RESULT_CANCELED, and on receiving that result the splash finishes
        // itself.
        login.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        backToTheSplash();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void registeringByEmailKeepsTheNameAgeAndGenreAndTheirTags() throws Exception {
        openTheSplashAndItsLogin();
        // Tab 1 holds the registration form; the email login fields are usable without switching
        // tabs.
        showTab(1);
        type(R.id.register_name_text, "Ana");
        type(R.id.register_email_text, "ana@example.com");
        type(R.id.register_password_text, "secreta");
        type(R.id.register_age_text, "30");
        ((Spinner) login.findViewById(R.id.genreSpinner)).setSelection(GenreType.FEMALE.ordinal());
        tap(R.id.register_user_email);
        // The login finishes only after the back office has answered, hence the wait of up to five
        // seconds.
        assertTrue(await(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        BackOffice.User user = backOffice.users().get(0);
        // The back office stores the genre as an ordinal, and FEMALE is recorded as 1.
        assertEquals("email ana@example.com Ana 30 1",
                user.type + " " + user.email + " " + user.name + " " + user.age + " " + user.genre);
        TWUser active = injection.getBackOfficeRepository().getCurrentActiveUser();
        assertEquals(user.id + " 30 FEMALE", active.userId + " " + active.age + " " + active.genre);
        // Tags can arrive after the login finishes, so they get their own wait; age 30 with FEMALE
        // gives adulto and mujer.
        assertTrue(await(() -> tags().containsAll(List.of("adulto", "mujer"))));
    }

    @Test
    public void loggingInByEmailBringsBackTheAccountWithItsAgeAndGenreTags() throws Exception {
        // The account exists before the screen opens, so the app only logs in here and does not
        // register.
        registeredElsewhere("luis@example.com", "clave", "Luis", 15, GenreType.MALE);
        openTheSplashAndItsLogin();
        type(R.id.login_email_text, "luis@example.com");
        type(R.id.login_password_text, "clave");
        tap(R.id.login_email);
        assertTrue(await(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        TWUser active = injection.getBackOfficeRepository().getCurrentActiveUser();
        assertEquals("Luis EMAIL 15 MALE", active.userName + " " + active.registerType + " " + active.age + " " + active.genre);
        assertTrue(await(() -> tags().containsAll(List.of("menor", "hombre"))));
        // After a successful login the splash keeps running, unlike after the cancelled login.
        backToTheSplash();
        assertFalse(splash.get().isFinishing());
    }

    @Test
    public void anEmptyFieldAMalformedEmailOrAWrongPasswordKeepTheUserOnTheScreen() throws Exception {
        registeredElsewhere("luis@example.com", "clave", "Luis", 15, GenreType.MALE);
        openTheSplashAndItsLogin();
        // With both fields empty the screen refuses at once and shows login_missing_data.
        tap(R.id.login_email);
        assertEquals(app.getString(R.string.login_missing_data), ShadowToast.getTextOfLatestToast());

        type(R.id.login_email_text, "luis@example.com");
        type(R.id.login_password_text, "otra");
        tap(R.id.login_email);
        // A wrong password brings a second toast, whose text is the general internet connection
        // error rather than a specific message.
        assertTrue(await(() -> ShadowToast.shownToastCount() == 2));
        String refused = app.getString(com.zalsanor.core.R.string.internet_connection_error);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        showTab(1);
        // An address without @ gets the same refusal toast as the wrong password.
        type(R.id.register_email_text, "ana.example.com");
        type(R.id.register_password_text, "secreta");
        tap(R.id.register_user_email);
        assertTrue(await(() -> ShadowToast.shownToastCount() == 3));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        assertFalse(login.isFinishing());
        // Only the account made by registeredElsewhere exists, and no user became active.
        assertEquals(1, backOffice.users().size());
        assertFalse(injection.getBackOfficeRepository().activeUser());
    }

    @Test
    public void facebookSignsInThroughItsLoginAndTheFriendsWhoUseTheAppAreSaved() throws Exception {
        openTheSplashAndItsLogin();
        // The Facebook tap brings up an alert dialog, and confirming it completes the sign-in.
        tap(R.id.login_facebook);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            assertTrue(await(login::isFinishing));
            BackOffice.User user = backOffice.users().get(0);
            assertEquals("facebook 1000001 Usuario de Prueba", user.type + " " + user.facebookId + " " + user.name);
            backToTheSplash();
            // the app's first preparation ends in the class ZalsaNorService takes from on_finished_preparing_app
            HierarchyClassUtils.getOnFinishedPreparingAppClass(app).onFirstTimeFinishedPreparingApp();
            // Friends reach the back office only after that call; they are kept per user id as a
            // comma-separated list of ids.
            assertTrue(await(() -> backOffice.facebookFriends().containsKey(user.id)));
            assertEquals("1000002,1000003", backOffice.facebookFriends().get(user.id));
        } finally {
            // The access token is held for the whole process, so it is cleared even when an
            // assertion fails, keeping later tests signed out.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Test
    public void loggingOutFromChangeAppEndsTheSessionsAndOpensTheSplashAndItsLogin() throws Exception {
        // a tester's build: every screen has the debug toolbar, whose menu changes the app
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("testing_toolbar", true);
        openTheSplashAndItsLogin();
        // The anonymous login gives an active user without any credentials, so there is a session
        // for change app to end.
        tap(R.id.anonymous_login);
        assertTrue(await(login::isFinishing));
        backToTheSplash();
        // Twitter session values are written by hand into the MyPref preferences, so the logout
        // can be seen clearing them.
        SharedPreferences session = app.getSharedPreferences("MyPref", 0);
        session.edit().putString(Utils.TWITTER_TOKEN, "1000-token").putString(Utils.TWITTER_SECRET, "secreto")
                .putBoolean(Utils.TWITTER_LOGGED_IN, true).commit();

        ((Toolbar) splash.get().findViewById(R.id.testing_toolbar)).getMenu().performIdentifierAction(R.id.change_app, 0);
        // Each idle runs the main looper, so the menu action, the fragment transaction and the
        // dialog exist before the next step looks them up.
        idle();
        ((ChangeAppDialogFragment) splash.get().getSupportFragmentManager().findFragmentByTag("Testing"))
                .getView().findViewById(R.id.change_app_btn_change).performClick();
        idle();
        // the services address is not one of the list's: the user confirms the change
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Logging out clears the active user and every Twitter key, finishes the splash and starts
        // a fresh one.
        assertFalse(injection.getBackOfficeRepository().activeUser());
        assertFalse(session.contains(Utils.TWITTER_TOKEN) || session.contains(Utils.TWITTER_SECRET)
                || session.contains(Utils.TWITTER_LOGGED_IN));
        assertTrue(splash.get().isFinishing());
        Intent restart = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(DASplashActivity.class.getName(), restart.getComponent().getClassName());
        // The old splash is paused before the restart intent is built into a new splash, which
        // again asks for the login with request code 108 because no user is active.
        splash.pause();
        splash = Robolectric.buildActivity(DASplashActivity.class, restart).setup();
        ShadowActivity.IntentForResult again = shadowOf(splash.get()).getNextStartedActivityForResult();
        assertEquals(108, again.requestCode);
        assertEquals(BaseLoginActivity.class.getName(), again.intent.getComponent().getClassName());
    }

    private void openTheSplashAndItsLogin() {
        // setup takes the splash through create, start and resume, so with no active user it has
        // already started the login for result.
        splash = Robolectric.buildActivity(DASplashActivity.class).setup();
        opened = shadowOf(splash.get()).getNextStartedActivityForResult();
        assertEquals(108, opened.requestCode);
        loginScreen = Robolectric.buildActivity(BaseLoginActivity.class, opened.intent).setup();
        login = loginScreen.get();
        // Idling lets work the login posts to the main looper run before the test touches its
        // views.
        idle();
    }

    private void backToTheSplash() {
        // Passes the login's result code and intent straight to the splash, as the system would on
        // return.
        shadowOf(splash.get()).receiveResult(opened.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** An account registered at the back office from another phone. */
    private void registeredElsewhere(String email, String password, String name, int age, GenreType genre) throws Exception {
        // Registers through the back office's rest endpoint as a plain HTTP form post, with the
        // genre sent as its ordinal. The response is closed so the connection is released.
        new OkHttpClient().newCall(new Request.Builder().url(backOffice.url() + "rest").post(new FormBody.Builder()
                .add("method", "user_register").add("type", "email").add("email", email).add("password", password)
                .add("nombre", name).add("edad", "" + age).add("genero", "" + genre.ordinal()).build()).build())
                .execute().close();
    }

    private void showTab(int position) {
        ((TabLayout) login.findViewById(R.id.login_tabs)).getTabAt(position).select();
        idle();
    }

    private void type(int field, String text) {
        ((EditText) login.findViewById(field)).setText(text);
    }

    private void tap(int button) {
        // Idling after the click lets work posted by the click handler run before the test checks
        // anything.
        login.findViewById(button).performClick();
        idle();
    }

    private List<String> tags() {
        // Maps the user manager's tag objects to their text, so the assertions can compare plain
        // strings.
        return injection.getUniqueUserManager().getTags().stream().map(tag -> tag.tag).collect(Collectors.toList());
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without advancing the clock for delayed
        // ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Every wait allows five seconds and returns false if the condition never held in that
        // time.
        return Host.runMainLooperUntil(condition, 5000);
    }
}
