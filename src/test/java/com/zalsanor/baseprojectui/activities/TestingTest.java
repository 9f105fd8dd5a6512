/*
 * Drives the testers' toolbar of the app's screens under Robolectric. Each test starts a fresh
 * running app and may turn the toolbar on in the package's meta-data and deploy the show. It then
 * opens screens with open, which pauses the screen beneath, and taps toolbar items to check icons,
 * snackbars, dialogs and the screens they start. Audio reaches the app through the running app's
 * microphone as marks and time marks. The tests wait on the main looper with
 * Host.runMainLooperUntil until the engine's state shows in the UI. The field shown tracks the top
 * screen, so each new open pauses it first.
 */
package com.zalsanor.baseprojectui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldatia.doubleaccion.home.DAHomeActivity;
import com.raldatia.doubleaccion.splash.DASplashActivity;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.AlertDialogFragment2Buttons;
import com.zalsanor.baseprojectui.dialogs.ChangeAppDialogFragment;
import com.zalsanor.baseprojectui.dialogs.InfoDialogFragment;
import com.zalsanor.baseprojectui.dialogs.MicroEventDialogFragment;
import com.zalsanor.baseprojectui.eventViewControllers.PictureEvent;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.core.RunningApp;
import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.utils.Config;

import host.BackOffice;
import host.Host;
import host.Microphone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestingTest {
    /**
     * The app under test, built anew in start and stopped in stop; every helper reaches its app,
     * injection, backOffice and microphone through it.
     */
    private RunningApp running;
    /**
     * Controller of the screen opened last; null until the first open and replaced on every open,
     * so only the current top screen is paused by the next one.
     */
    private ActivityController<? extends Testing> shown;

    @Before
    public void start() throws Exception {
        running = new RunningApp(true);
    }

    @After
    public void stop() throws Exception {
        running.stop();
    }

    /** A testers' build: the manifest's testing_toolbar meta-data on. */
    private void testersToolbar() {
        // The flag goes into the package's own meta-data, so it must be set before a screen is
        // built: a home opened without it has a null testingToolbar.
        shadowOf(running.app.getPackageManager()).getInternalMutablePackageInfo(running.app.getPackageName())
                .applicationInfo.metaData.putBoolean("testing_toolbar", true);
    }

    /** A testers' build with the show deployed. */
    private void testersBuild() throws Exception {
        testersToolbar();
        running.startShow();
    }

    /** Opens a screen over the one shown, which pauses as Android pauses it. */
    private <T extends Testing> T open(Class<T> screen, Intent intent) {
        // The previous top screen pauses first, as Android pauses it before the new one resumes;
        // on the first open there is nothing to pause.
        if (shown != null) {
            shown.pause();
        }
        // setup takes the screen through create, start, post-create, resume and visible, so the
        // returned screen is fully up.
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        shown = opened;
        // Runs the tasks the screen posted while it was set up, so they have happened before the
        // test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return opened.get();
    }

    /** Taps an item of the testers' toolbar. */
    private static void tap(Testing screen, int item) {
        // performIdentifierAction fires the item's action as a tap would; the idle then lets the
        // resulting snackbar, dialog or started screen settle.
        screen.testingToolbar.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(Testing screen, int item) {
        // Reads back the drawable resource the item's icon was created from, so icon checks
        // compare resource ids rather than images.
        return shadowOf(screen.testingToolbar.getMenu().findItem(item).getIcon()).getCreatedFromResId();
    }

    private static String snackbar(Testing screen) {
        // The text view is looked up by the support design library's id inside the screen's
        // R.id.snackbar container.
        return ((TextView) screen.findViewById(R.id.snackbar).findViewById(android.support.design.R.id.snackbar_text))
                .getText().toString();
    }

    /** The event 101 (a picture) woken as the show would, and its screen opened over the home. */
    private PictureEvent openPicture() throws Exception {
        // Wakes the event straight through the sync engine instead of by audio, then waits up to 5
        // s for the OpenIntent whose component is PictureEvent and opens that very intent.
        running.injection.getSyncroEngine().analyzeAwakeUp(running.injection.getSyncroEngine().getEventById(101));
        OpenIntent picture = running.await(OpenIntent.class,
                o -> PictureEvent.class.getName().equals(o.intent.getComponent().getClassName()), 5000);
        return open(PictureEvent.class, picture.intent);
    }

    @Test
    public void statusIconsFollowTheAppAndTheToolbarHides() throws Exception {
        // Without the testing_toolbar meta-data the home has no toolbar at all.
        assertNull(open(DAHomeActivity.class, null).testingToolbar);
        testersBuild();
        DAHomeActivity home = open(DAHomeActivity.class, null);

        // listening with watermarks; the live-events socket asked for and not connected
        assertEquals(R.drawable.ic_micro_aqua_green, icon(home, R.id.micro));
        assertEquals(R.drawable.ic_socket_off, icon(home, R.id.socket));
        assertEquals(R.drawable.ic_not_sync, icon(home, R.id.sync));

        // the show heard and its content recognised; once the marks stop, still recognised
        running.microphone.say(Microphone.mark(0xD0B1E));
        running.microphone.say(Microphone.timeMark(20));
        assertTrue(Host.runMainLooperUntil(() -> icon(home, R.id.sync) == R.drawable.ic_sync2, 10000));
        // No marks come after the two said, so the audio icon then turns to ic_audio_no_con while
        // the sync stays.
        assertTrue(Host.runMainLooperUntil(() -> icon(home, R.id.audio) == R.drawable.ic_audio_no_con, 5000));
        // The clock item shows hh:mm:ss of the show; it has run from the 20 s mark, so the regex
        // accepts seconds 20 to 99, for example 00:00:23.
        assertTrue(home.testingToolbar.getMenu().findItem(R.id.time).getTitle().toString().matches("00:00:[2-9]\\d"));
        // Each status item explains its state in the snackbar when tapped.
        tap(home, R.id.sync);
        assertEquals("Sincronizado", snackbar(home));
        tap(home, R.id.audio);
        assertEquals("No se oye ninguna marca de agua; el contenido ya se reconoció", snackbar(home));
        tap(home, R.id.socket);
        assertEquals("Socket de eventos desconectado", snackbar(home));

        // the show's stopper
        running.microphone.say(Microphone.timeMark(220));
        assertTrue(Host.runMainLooperUntil(() -> icon(home, R.id.sync) == R.drawable.ic_not_sync, 5000));
        assertEquals("STOPPER \u2588", home.testingToolbar.getMenu().findItem(R.id.time).getTitle().toString());

        // Hiding removes the whole toolbar background, not only its menu.
        tap(home, R.id.hide_toolbar);
        assertEquals(View.GONE, home.findViewById(R.id.testing_toolbar_bg).getVisibility());
    }

    @Test
    public void debugModePausesAndResumesListeningAndReloadsTheCatalogue() throws Exception {
        testersBuild();
        DAHomeActivity home = open(DAHomeActivity.class, null);
        // Requests for json_eventos3 made so far, so the reloads below are counted from whatever
        // startup already asked.
        int asked = running.asked("json_eventos3").size();

        // Option 1 pauses listening (orange micro); option 0 resumes it (green) and fetches the
        // catalogue once more; option 2 fetches it again while listening stays on.
        choose(home, 1);
        assertEquals(R.drawable.ic_micro_aqua_orange, icon(home, R.id.micro));
        choose(home, 0);
        assertEquals(R.drawable.ic_micro_aqua_green, icon(home, R.id.micro));
        assertTrue(Host.runMainLooperUntil(() -> running.asked("json_eventos3").size() == asked + 1, 5000));
        choose(home, 2);
        assertTrue(Host.runMainLooperUntil(() -> running.asked("json_eventos3").size() > asked + 1, 5000));
        assertEquals(R.drawable.ic_micro_aqua_green, icon(home, R.id.micro));
    }

    /** Opens the debug mode dialog and chooses one of its options. */
    private static void choose(Testing screen, int option) {
        // Tapping the toolbar's own id opens the debug mode dialog, found by the fragment tag
        // Testing.
        tap(screen, R.id.testing_toolbar);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ((DialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("Testing")).getDialog();
        ListView options = dialog.getListView();
        // The list holds exactly the three entries of R.array.debug_mode_options, in that order.
        assertEquals(3, options.getAdapter().getCount());
        assertEquals(screen.getResources().getStringArray(R.array.debug_mode_options)[option],
                options.getAdapter().getItem(option));
        // A click on an item runs its choice and closes the dialog; the idle lets the posted work
        // of both run before isShowing is checked.
        options.performItemClick(null, option, option);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changeAppChecksItsFieldsThenSwitchesTheAppAndLogsOut() throws Exception {
        testersBuild();
        DAHomeActivity home = open(DAHomeActivity.class, null);
        tap(home, R.id.change_app);
        ChangeAppDialogFragment dialog = (ChangeAppDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Testing");
        View view = dialog.getView();
        EditText id = (EditText) view.findViewById(R.id.change_app_txt_id);
        EditText backOffice = (EditText) view.findViewById(R.id.change_app_txt_backoffice_ip);
        EditText services = (EditText) view.findViewById(R.id.change_app_txt_service_ip);
        // the app of the list, and the services address the app has
        assertEquals("1", id.getText().toString());
        assertEquals("http://127.0.0.1:8080", backOffice.getText().toString());
        assertEquals("http://127.0.0.1:8081/", services.getText().toString());

        // Three bad inputs at once (a non-numeric id, a back office with no scheme and an empty
        // services URL); one click validates all three and sets an error on each.
        id.setText("uno");
        backOffice.setText("127.0.0.1");
        services.setText("");
        view.findViewById(R.id.change_app_btn_change).performClick();
        assertEquals("ID incorrecto", id.getError().toString());
        assertEquals("La URL del back office no es válida", backOffice.getError().toString());
        assertEquals("Falta la URL de servicios", services.getError().toString());
        // An ftp scheme is refused even with a valid host and port.
        services.setText("ftp://127.0.0.1");
        view.findViewById(R.id.change_app_btn_change).performClick();
        assertEquals("La URL de servicios no es válida", services.getError().toString());

        // another app on another back office (with no catalogue yet), once confirmed
        BackOffice other = new BackOffice(Files.createTempDirectory("otra-app"));
        other.start();
        id.setText("7");
        backOffice.setText(other.url());
        services.setText("http://127.0.0.1:8082/");
        // Valid but unknown values pass validation, so no error is set, and a confirmation child
        // dialog lists every value that matches no known app.
        view.findViewById(R.id.change_app_btn_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(id.getError());
        AlertDialogFragment2Buttons confirm = (AlertDialogFragment2Buttons) dialog.getChildFragmentManager()
                .findFragmentByTag("ChangeAppDialogFragment");
        AlertDialog confirmDialog = (AlertDialog) confirm.getDialog();
        assertEquals("El ID 7 no es de ninguna app conocida.\n\nLa URL del back office " + other.url()
                        + " no es de ninguna app conocida.\n\nLa URL de servicios http://127.0.0.1:8082/ no es de ninguna app conocida.",
                shadowOf(confirmDialog).getMessage().toString());
        // Confirming stores the new id and addresses, logs the user out and restarts from the
        // splash, finishing the home.
        confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences preferences = running.app.getSharedPreferences(Config.PREF_CONFIG, Context.MODE_PRIVATE);
        assertEquals(7, preferences.getInt(Config.PREF_ID, 0));
        // Only the host is stored as the IP; each port has its own key.
        assertEquals("127.0.0.1", preferences.getString(Config.PREF_IP, null));
        assertEquals(Integer.parseInt(other.url().replaceAll(".*:(\\d+)/", "$1")),
                preferences.getInt(Config.PREF_PORT, 0));
        assertEquals(8082, preferences.getInt(Config.PREF_SERVICE_PORT, 0));
        assertEquals(7, running.injection.getConfig().getApplicationId());
        // The logout: the repository has no active user after the switch.
        assertFalse(running.injection.getBackOfficeRepository().activeUser());
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(DASplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(home.isFinishing());

        // signing in again (the login's anonymous sign-in) is with the new back office
        running.injection.getBackOfficeRepository().registerUser(RegisterType.ANONYMOUS, null, null, null, null, null,
                null, null, null, running.app);
        try {
            assertTrue(Host.runMainLooperUntil(() -> running.injection.getBackOfficeRepository().activeUser(), 5000));
            assertEquals("7", other.requests("/rest").get(0).get("aplicacion"));
        } finally {
            // The extra back office stops even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void infoShowsTheIdsAndCopiesThemToTheClipboard() throws Exception {
        testersBuild();
        DAHomeActivity home = open(DAHomeActivity.class, null);
        tap(home, R.id.app_info);
        View view = ((InfoDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Testing")).getView();
        Config config = running.injection.getConfig();
        // Each field is compared with the value the app itself holds, so the test does not depend
        // on how keys, user ids or tokens are generated.
        assertEquals("1", text(view, R.id.info_txt_app_id));
        assertEquals(running.backOffice.url(), text(view, R.id.info_txt_server));
        assertEquals(config.getDeviceKey(), text(view, R.id.info_txt_device_id));
        assertEquals(running.injection.getBackOfficeRepository().getActiveUserId(), text(view, R.id.info_txt_user_id));
        assertEquals("com.raldatia.doubleaccion", text(view, R.id.info_txt_package));
        assertEquals(config.getToken(), text(view, R.id.info_txt_gcm));

        // Copying puts the device key on the system clipboard and confirms it with a toast that
        // repeats the key.
        view.findViewById(R.id.info_copy_device_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) running.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(config.getDeviceKey(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copiado al portapapeles el ID del dispositivo: " + config.getDeviceKey(),
                ShadowToast.getTextOfLatestToast());
    }

    /** The list a screen shows as its content, laid out with room for every row. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T content(Testing screen) {
        // The list is the first child of the screen's main content view.
        View list = ((ViewGroup) screen.findViewById(R.id.main_content_view)).getChildAt(0);
        // Measuring with unspecified specs, then laying out 1080 by 20000 px, gives the list room
        // to bind a child view for every row, so getChildAt can reach any of them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        // Unchecked cast: the caller's type must match the list class the screen uses, a
        // RecyclerView or a ListView here.
        return (T) list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void allEventsListsTheEventsAndATapLaunchesOne() throws Exception {
        // none yet
        testersToolbar();
        // Only the toolbar is on and the show is not deployed, so the clock's tap finds no events
        // and starts no screen.
        DAHomeActivity home = open(DAHomeActivity.class, null);
        tap(home, R.id.time);
        assertEquals("No hay eventos disponibles", snackbar(home));
        assertNull(shadowOf(home).getNextStartedActivity());

        // Deploying the show and saying a mark with a time mark at 5 s gives the engine a current
        // campaign; only then does the clock's tap start AllEventsActivity.
        running.startShow();
        running.microphone.say(Microphone.mark(0xD0B1E));
        running.microphone.say(Microphone.timeMark(5));
        assertTrue(Host.runMainLooperUntil(() -> running.injection.getSyncroEngine().getCurrentCampaign() != null, 10000));
        tap(home, R.id.time);
        AllEventsActivity all = open(AllEventsActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView list = content(all);
        // One row for every event the engine knows.
        assertEquals(running.injection.getSyncroEngine().getAllEvents().size(), list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        // The first row is event 101: campaign header, title, start and end time, and id.
        assertEquals("10 - Doble Acción|Capítulo 1", text(first, R.id.eventos_row_campaign));
        assertEquals("Foto del plató", text(first, R.id.eventos_row_titulo));
        assertEquals("00:10 - 00:15", text(first, R.id.eventos_row_time));
        assertEquals("101", text(first, R.id.eventos_row_id));
        // the show on tinted, its next event highlighted
        assertEquals(all.getResources().getColor(R.color.transparent_blue_events_testing),
                ((ColorDrawable) first.findViewById(R.id.eventos_row_fondo).getBackground()).getColor());
        // The row of the next event, found with the screen's own nextEventInMillis, gets the
        // primary colour in its title, and the row just before it the dark grey.
        int next = running.injection.getSyncroEngine().getAllEvents().indexOf(all.nextEventInMillis(true).first);
        for (int row : new int[]{next - 1, next}) {
            assertEquals(all.getResources().getColor(row == next ? R.color.color_primary : R.color.grey_dark),
                    ((TextView) list.getChildAt(row).findViewById(R.id.eventos_row_titulo)).getCurrentTextColor());
        }
        // The second row's campaign header is hidden; here only the first row shows it.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.eventos_row_campaign).getVisibility());

        // Tapping a row's background launches its event: an OpenIntent is posted and the list
        // screen starts PictureEvent.
        first.findViewById(R.id.eventos_row_fondo).performClick();
        assertNotNull(running.await(OpenIntent.class, o -> true, 5000));
        assertEquals(PictureEvent.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tagsListsTheTagsOfTheEventsSeenAndALongPressDeletesOne() throws Exception {
        testersBuild();
        open(DAHomeActivity.class, null);
        PictureEvent picture = openPicture();
        tap(picture, R.id.tags);
        // The tags item of the event's screen starts TagsActivity, opened here over the picture.
        TagsActivity tags = open(TagsActivity.class, shadowOf(picture).getNextStartedActivity());
        ListView list = content(tags);
        // the picture's tags (viewed: espectador, saved: fan) among the user's
        List<String> listed = new ArrayList<>();
        // The adapter's items are the tag strings themselves.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            listed.add((String) list.getAdapter().getItem(i));
        }
        // The list matches the repository's tags, in the same order.
        assertEquals(running.injection.getBackOfficeRepository().getAllTags(), listed);
        assertTrue(listed.containsAll(Arrays.asList("espectador", "fan")));

        int seen = listed.indexOf("espectador");
        // The long-press listener is called directly with the row's position as position and id;
        // it drops the tag from the list and from the repository.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(seen), seen, seen);
        assertEquals(listed.size() - 1, list.getAdapter().getCount());
        assertFalse(running.injection.getBackOfficeRepository().getAllTags().contains("espectador"));
    }

    @Test
    public void microEventDialogLaunchesAMicroEventOnTheEventShown() throws Exception {
        testersBuild();
        open(DAHomeActivity.class, null);
        PictureEvent picture = openPicture();
        tap(picture, R.id.microevent_menu);
        // On an event's screen the micro event dialog is found by the tag EventBase.
        MicroEventDialogFragment dialog = (MicroEventDialogFragment) picture.getSupportFragmentManager()
                .findFragmentByTag("EventBase");
        View view = dialog.getView();
        // An empty text is refused with a toast and leaves the event open.
        view.findViewById(R.id.testing_microevent_btn).performClick();
        assertEquals("Escribe el texto del microevento", ShadowToast.getTextOfLatestToast());
        assertFalse(picture.isFinishing());

        ((EditText) view.findViewById(R.id.testing_microevent_text)).setText("close");
        view.findViewById(R.id.testing_microevent_btn).performClick();
        assertTrue(Host.runMainLooperUntil(picture::isFinishing, 3000));
    }
}
