/*
 * Tests home under Robolectric. The app is running, its show has started and a local ads info
 * server is on, and each test builds home and waits until the side menu has an adapter. The tests
 * act as a user would, through clicks, touches on drawer rows and bus events. They check started
 * intents, shown fragments, toolbar state, banners and the requests made to the servers. Analytics
 * are read straight from the Adobe library's SQLite hit queue: start records the highest hit id,
 * and awaitHit only scans newer rows and flattens each URL's query into keys.
 */
package com.raldatia.doubleaccion.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.daltelin.navdrawer.ui.nav_drawer.NavDrawerAdapter;
import com.facebook.AccessToken;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.cartela.DACartelaSyncFragment;
import com.raldatia.doubleaccion.cartela.DACartelaUnSyncFragment;
import com.raldatia.doubleaccion.cartela.programas.ProgramasDialogFragment;
import com.raldatia.doubleaccion.commonUI.DAModuleWebView;
import com.raldatia.doubleaccion.commonUI.DAVideoDialogFragment;
import com.raldatia.doubleaccion.commonUI.EventLauncherFragment;
import com.raldatia.doubleaccion.theProgram.ProgramListFragment;
import com.raldatia.doubleaccion.theProgram.ProgramMainFragment;
import com.zalsanor.baseprojectui.activities.ModuleWebViewSimple;
import com.zalsanor.baseprojectui.dialogs.CartelaDialogFragment;
import com.zalsanor.baseprojectui.dialogs.VideoDialogFragment;
import com.zalsanor.baseprojectui.eventViewControllers.VideoEvent;
import com.zalsanor.baseprojectui.fragments.TestigoFragment;
import com.zalsanor.core.RunningApp;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.events.SaveIdShow;
import com.zalsanor.core.events.WakeUpCampaign;
import com.zalsanor.core.events.WakeUpEvent;
import com.zalsanor.core.models.Event;

import de.greenrobot.event.EventBus;

import host.AdsInfoService;
import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home as the splash opens it: the app booted, a user registered at the stand-in back office, the
 * show's catalogue deployed, the ads info stand-in on.
 */
@RunWith(RobolectricTestRunner.class)
public class DAHomeActivityTest {
    /**
     * Adapter positions of the tutorial and FAQ entries in the side menu.
     */
    private static final int TUTORIAL = 14;
    private static final int FAQ = 15;

    private RunningApp running;
    private final AdsInfoService ads = new AdsInfoService();
    private ActivityController<DAHomeActivity> screen;
    private DAHomeActivity home;
    private RecyclerView drawer;
    /**
     * The highest Adobe hit id before this test. Only hits after it are searched.
     */
    private long lastHitBefore;

    @Before
    public void start() throws Exception {
        running = new RunningApp(true);
        // The ads server starts before the show and home, so home's first banner request reaches
        // it.
        ads.start();
        // the Adobe library's hits of earlier tests stay queued in its database, kept for the process
        try (Cursor last = adobeHits().rawQuery("SELECT MAX(ID) FROM HITS", null)) {
            lastHitBefore = last.moveToFirst() ? last.getLong(0) : 0;
        }
        running.startShow();
        screen = Robolectric.buildActivity(DAHomeActivity.class, new Intent(running.app, DAHomeActivity.class)).setup();
        home = screen.get();
        drawer = (RecyclerView) home.findViewById(R.id.home_drawer_list);
        // The adapter is attached after setup, so each test waits up to 5 s for it.
        assertTrue(Host.runMainLooperUntil(() -> drawer.getAdapter() != null, 5000));
    }

    @After
    public void stop() throws Exception {
        ads.stop();
        running.stop();
    }

    @Test
    public void drawerListsTheModulesAndHelpAndOpensWhatEachNames() throws Exception {
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        // 300 ms of looper time lets the opened drawer lay out its rows.
        Host.runMainLooperUntil(() -> false, 300);
        assertEquals("Juega", label(1));
        assertEquals("Noticias", label(11));
        assertEquals("Más", label(12));
        assertEquals(home.getString(R.string.tutorial), label(TUTORIAL));
        assertEquals("Preguntas frecuentes", label(FAQ));
        assertEquals("Condiciones de uso", label(16));
        assertEquals("Contacto", label(17));

        // a help page opens in the simple web screen, and the row stays selected
        tap(FAQ);
        Intent faq = shadowOf(home).getNextStartedActivity();
        assertEquals(ModuleWebViewSimple.class.getName(), faq.getComponent().getClassName());
        assertEquals(home.getString(R.string.url_faq), faq.getStringExtra(ModuleWebViewSimple.EXTRA_URL));
        assertEquals("Preguntas frecuentes", faq.getStringExtra(ModuleWebViewSimple.EXTRA_NAME));
        // The selected position is kept in home's own activity preferences under the adapter's
        // key.
        assertEquals(FAQ, home.getPreferences(Context.MODE_PRIVATE).getInt(NavDrawerAdapter.PREF_SELECTED_POSITION, -1));
        assertTrue(drawerCloses());

        // a module opens once the back office gives its configuration: the web module's page
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        // Position 4 is the web module. Its start waits on the back office, whose recorded
        // get_module_config request carries module 305.
        tap(4);
        assertTrue(Host.runMainLooperUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000));
        assertEquals(DAModuleWebView.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("305", running.asked("get_module_config").get(0).get("module"));

        // back closes an open drawer, then leaves the app
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        // The first back only closes the drawer and home stays; the second back finishes home.
        home.onBackPressed();
        assertTrue(drawerCloses());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeShowsTheModuleFragmentsTheUpArrowAndTheTutorial() throws Exception {
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // The menu icon is a DrawerArrowDrawable while home shows its buttons; the up arrow
        // replaces it inside a module.
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);

        // El Programa: the module's fragment replaces the home buttons, its progress dialog goes,
        // the toolbar shows the up arrow and the show's name instead of the logo
        home.findViewById(R.id.home_programa).performClick();
        assertTrue(Host.runMainLooperUntil(() -> shown(home.getSupportFragmentManager()) instanceof ProgramListFragment, 5000));
        // Gives the list of shows time to lay out before its first row is clicked.
        Host.runMainLooperUntil(() -> false, 300);
        ((ViewGroup) home.findViewById(R.id.listView)).getChildAt(0).performClick();
        assertTrue(Host.runMainLooperUntil(() -> shown(home.getSupportFragmentManager()) instanceof ProgramMainFragment, 5000));
        Host.runMainLooperUntil(() -> false, 300);
        assertEquals(View.GONE, home.findViewById(R.id.home_buttons).getVisibility());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("BaseHomeActivity")); // the dialog's tag
        assertFalse(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
        TextView title = (TextView) home.findViewById(R.id.toolbar_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Doble Acción", title.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.toolbar_image).getVisibility());

        // up goes back to the list of shows, then home: buttons, menu button and logo
        navigationButton(toolbar).performClick();
        Host.runMainLooperUntil(() -> false, 300);
        navigationButton(toolbar).performClick();
        Host.runMainLooperUntil(() -> false, 300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_buttons).getVisibility());
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar_image).getVisibility());

        // the tutorial, from the toolbar and from the drawer
        home.findViewById(R.id.menu_tutorial).performClick();
        DAVideoDialogFragment tutorial = awaitTutorial();
        assertEquals(home.getString(R.string.tutorial_video_url), tutorial.getArguments().getString(VideoDialogFragment.EXTRA_URL));
        tutorial.dismiss();
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        tap(TUTORIAL);
        assertNotNull(awaitTutorial());
    }

    @Test
    public void syncedPopUpShowsTheShowTheBannerTheStateAndTheCountdown() throws Exception {
        // the audio detector reports the show's content id and second, as Aqua does on hearing them;
        // WakeUpCampaign opens the pop-up, synced: the show, the banner, the state and the countdown
        TWSyncroEngine engine = running.injection.getSyncroEngine();
        // The engine gets a content id and then a second, as the audio detector would deliver
        // them. The wait then lasts until the synced pop-up has a show name and a banner.
        engine.checkContentId(0xD0B1E);
        engine.checkTimeStamp(5);
        assertTrue(Host.runMainLooperUntil(() -> {
            Fragment synced = cartelaShows(DACartelaSyncFragment.class);
            return synced != null && text(synced.getView(), R.id.program).length() > 0
                    && bannerOf(synced.getView().findViewById(R.id.synch_banner)) != null;
        }, 5000));
        // The synced pop-up comes from the WakeUpCampaign that was posted, which must be campaign
        // 10.
        assertEquals(10, running.posted(WakeUpCampaign.class).get(0).currentCampaing.id);
        View popUp = cartelaShows(DACartelaSyncFragment.class).getView();
        assertEquals("Doble Acción", text(popUp, R.id.program));
        assertEquals("Capítulo 1", text(popUp, R.id.chapter));
        // The sync text is the sincronizado_con format filled with "show|chapter".
        assertEquals(home.getString(R.string.sincronizado_con, "Doble Acción|Capítulo 1"), text(popUp, R.id.sync_text));
        // The next event may be either of two, and the seconds left run from 00:00 to 00:19,
        // because time passes between the sync and the reading.
        assertTrue(text(popUp, R.id.event_countdown_text),
                text(popUp, R.id.event_countdown_text).matches("Próximo evento: (Foto del plató|Vídeo de bienvenida) en 00:[01]\\d"));
        // The latest ads request is for the synced page, not home.
        assertEquals("dobleapp|synch", ads.requests().get(ads.requests().size() - 1).get("path"));
        // The banner's height is 50 dp in pixels: 50 at density 1, 100 at density 2.
        assertEquals(Math.round(50 * home.getResources().getDisplayMetrics().density),
                bannerOf(popUp.findViewById(R.id.synch_banner)).getChildAt(0).getLayoutParams().height);

        // under the toolbar, the synced show's name (show_menssage_sync); no show id is saved
        // (save_id_shows is false)
        Fragment testigo = home.getSupportFragmentManager().findFragmentById(R.id.testigo_container_fragment);
        assertTrue(testigo instanceof TestigoFragment);
        assertEquals("Doble Acción|Capítulo 1", text(testigo.getView(), R.id.mensaje_sync_txt));
        // No SaveIdShow is left sticky on the default bus.
        assertNull(EventBus.getDefault().getStickyEvent(SaveIdShow.class));
    }

    @Test
    public void unsyncedPopUpOpensTheScheduleBySectionsAndTheTutorial() throws Exception {
        // The Now button opens the pop-up in its unsynced form.
        home.findViewById(R.id.home_now).performClick();
        assertTrue(Host.runMainLooperUntil(() -> cartelaShows(DACartelaUnSyncFragment.class) != null
                && cartelaShows(DACartelaUnSyncFragment.class).getView() != null, 5000));
        Fragment unsync = cartelaShows(DACartelaUnSyncFragment.class);

        unsync.getView().findViewById(R.id.fondo_ripple1).performClick();
        assertTrue(Host.runMainLooperUntil(() -> schedule(unsync) != null && schedule(unsync).getAdapter() != null, 5000));
        ListView schedule = schedule(unsync);
        List<String> rows = new ArrayList<>();
        // Rows are built straight from the adapter, not taken from the on-screen children, so rows
        // off screen are read too. A bare TextView is a section header and is written with a
        // leading "# ".
        for (int i = 0; i < schedule.getAdapter().getCount(); i++) {
            View row = schedule.getAdapter().getView(i, null, schedule);
            rows.add(row instanceof TextView ? "# " + ((TextView) row).getText()
                    : text(row, R.id.programas_item_title) + " / " + text(row, R.id.programas_item_subtitle));
        }
        assertEquals(List.of("# Doble Acción", "Capítulo 1 / Lunes 21:30", "Capítulo 2 / Martes 21:30",
                "# Doble Acción Extra", "Especial / Domingo 18:00"), rows);
        // The header at position 0 is disabled, so it cannot be selected.
        assertFalse(schedule.getAdapter().isEnabled(0));

        unsync.getView().findViewById(R.id.fondo_ripple2).performClick();
        assertNotNull(awaitTutorial());
    }

    @Test
    public void homeBannerComesFromTheAdsInfoOfTheHomePage() throws Exception {
        assertTrue(Host.runMainLooperUntil(() -> bannerOf(home.findViewById(R.id.home_banner)) != null, 5000));
        // The first ads request is home's. Its site, path, category and ad unit are checked one by
        // one.
        Map<String, String> asked = ads.requests().get(0);
        assertEquals("raldatia-apps", asked.get("site"));
        assertEquals("dobleapp|home", asked.get("path"));
        assertEquals("doble_app|home", asked.get("cat"));
        assertEquals("doblebanner", asked.get("adunit"));
        View placeholder = bannerOf(home.findViewById(R.id.home_banner)).getChildAt(0);
        float density = home.getResources().getDisplayMetrics().density;
        // The placeholder is 320 x 50 dp, for example 640 x 100 pixels at density 2.
        assertEquals(Math.round(320 * density), placeholder.getLayoutParams().width);
        assertEquals(Math.round(50 * density), placeholder.getLayoutParams().height);

        // back on screen, the page is asked again and its banner takes the old one's place
        screen.pause().stop().restart().resume();
        assertTrue(Host.runMainLooperUntil(() -> ads.requests().size() == 2, 5000));
        Host.runMainLooperUntil(() -> false, 300);
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.home_banner)).getChildCount());
    }

    @Test
    public void trackingReachesAdobeWithTheNamesAndValuesBuilt() throws Exception {
        // The state hit of the home page carries its show, app name and notifications settings.
        Map<String, String> state = awaitHit("pageName", "Home Screen");
        assertEquals("Home Screen", state.get("c.tlmd.accionshow"));
        assertEquals("Double Acción", state.get("c.tlmd.accionappname"));
        assertEquals("On", state.get("c.tlmd.accionnotifications"));

        home.findViewById(R.id.home_now).performClick();
        // The Now click sends its action hit. The error hit that follows also shows the page
        // changed to "Error Page".
        Map<String, String> action = awaitHit("pev2", "AMACTION:tlmd.tlmdnowclick");
        assertEquals("tlmd.tlmdnowclick", action.get("c.a.action"));
        assertEquals("true", action.get("c.tlmd.tlmdnowclick"));
        assertEquals("Home Screen", action.get("c.tlmd.accionshow"));
        assertEquals("Error Page", awaitHit("pev2", "AMACTION:tlmd.accionerror").get("c.tlmd.accionshow"));

        home.drawerLayout.openDrawer(GravityCompat.START, false);
        tap(FAQ);
        // Opening FAQ from the drawer tracks a state named "FAQ".
        assertEquals("FAQ", awaitHit("pageName", "FAQ").get("c.tlmd.accionshow"));
    }

    @Test
    public void aVideoThatEndsOverHomeLeavesItOfferingToLaunchItAgain() throws Exception {
        // After the video ends over home, the launcher offers sharing. Launch again clears home's
        // container and starts the video screen again.
        EventLauncherFragment launcher = endedOverHome(102);
        assertEquals(View.VISIBLE, launcher.getView().findViewById(R.id.event_bg_share).getVisibility());
        launcher.getView().findViewById(R.id.launch_again).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(home.getSupportFragmentManager()));
        assertTrue(Host.runMainLooperUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000));
        assertEquals(VideoEvent.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEndedVideoIsSharedToTheInstalledAppsAndToFacebookOnceSignedIn() throws Exception {
        EventLauncherFragment launcher = endedOverHome(102);
        // The shared file is the event's video under the user folder, in a folder named by its
        // media id.
        String file = running.injection.getConfig().getUserFolderPath() + "1002/1002.mp4";
        // Instagram is not installed; then it is
        launcher.getView().findViewById(R.id.instagramButton).performClick();
        // With Instagram not installed, the button only shows the no-app toast.
        assertEquals(home.getString(R.string.no_app_installed), ShadowToast.getTextOfLatestToast());
        install("com.instagram.android");
        launcher.getView().findViewById(R.id.instagramButton).performClick();
        Intent toInstagram = shadowOf(home).getNextStartedActivity();
        assertEquals("com.instagram.android", toInstagram.getPackage());
        assertEquals(Uri.fromFile(new File(file)), toInstagram.getParcelableExtra(Intent.EXTRA_STREAM));
        // tracked with the fields of the event's description
        Map<String, String> share = awaitHit("pev2", "AMACTION:tlmd.insShare");
        assertEquals("Doble Acción|Temporada 1|Capítulo 1|Bienvenida", share.get("c.tlmd.accionshow") + "|"
                + share.get("c.tlmd.accionepisodenumber") + "|" + share.get("c.tlmd.accionepisodetitle") + "|"
                + share.get("c.tlmd.accionepisodedate"));
        assertEquals("Live", share.get("c.tlmd.accionintegrationlive"));
        // it carries only its own flag, not another network's
        assertEquals("true|null", share.get("c.tlmd.insShare") + "|" + share.get("c.tlmd.twShare"));

        // Twitter's composer
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(composer);
        IntentFilter videos = new IntentFilter(Intent.ACTION_SEND);
        videos.addDataType("video/*");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(composer, videos);
        launcher.getView().findViewById(R.id.twitterButton).performClick();
        assertEquals(composer, shadowOf(home).getNextStartedActivity().getComponent());

        // Facebook has home sign the user in first, then shares the video's file
        install("com.facebook.katana");
        // The toast is reset, so the last assertion sees only toasts shown after this point.
        ShadowToast.reset();
        launcher.getView().findViewById(R.id.facebookButton).performClick();
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(AccessToken.getCurrentAccessToken());
        } finally {
            // The token is cleared in finally, so it does not carry over to later tests in the
            // same process.
            AccessToken.setCurrentAccessToken(null);
        }
        assertNotNull(awaitHit("pev2", "AMACTION:tlmd.fbShare"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureClosedOverHomeIsSharedWithNoErrorShown() throws Exception {
        EventLauncherFragment launcher = endedOverHome(101);
        install("com.instagram.android");
        launcher.getView().findViewById(R.id.instagramButton).performClick();
        assertEquals("Foto del plató", awaitHit("pev2", "AMACTION:tlmd.insShare").get("c.tlmd.accionepisodedate"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * The show's event opens over home, as the engine opens it, and ends: the video plays to its
     * end, or the user closes the screen. Home, in front again, shows what can be done with it.
     */
    private EventLauncherFragment endedOverHome(int eventId) throws Exception {
        Event event = running.injection.getSyncroEngine().getEventById(eventId);
        // The media is downloaded first, so the event's file exists when it is shared.
        event.downloadMediaContents(running.injection.getConfig());
        EventBus.getDefault().post(new WakeUpEvent(event));
        shadowOf(Looper.getMainLooper()).idle();
        // Posting WakeUpEvent on the default bus makes home start the event's screen. Its intent
        // is taken here.
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Home is paused, as it would be when the event's screen comes to the front.
        screen.pause();
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(opened.getComponent().getClassName()), opened).setup();
        // A video ends through its completion listener; any other screen is closed with back.
        // Either way it must be finishing.
        if (shown.get() instanceof VideoEvent) {
            shadowOf((VideoView) shown.get().findViewById(R.id.videoEventView)).getOnCompletionListener().onCompletion(null);
        } else {
            shown.get().onBackPressed();
        }
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        // Home is resumed after the event's screen is destroyed. The fragment it then shows is
        // returned as the launcher.
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return (EventLauncherFragment) shown(home.getSupportFragmentManager());
    }

    private void install(String app) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(home.getPackageManager()).installPackage(info);
    }

    private String label(int position) throws InterruptedException {
        // Scrolling first makes the row exist as a view holder; 50 ms of looper time lays it out.
        drawer.scrollToPosition(position);
        Host.runMainLooperUntil(() -> false, 50);
        return text(drawer.findViewHolderForAdapterPosition(position).itemView, R.id.navmenuitem_label);
    }

    private void tap(int position) throws InterruptedException {
        drawer.scrollToPosition(position);
        Host.runMainLooperUntil(() -> false, 50);
        View row = drawer.findViewHolderForAdapterPosition(position).itemView;
        // The row's centre in the drawer's own coordinates, which is where the events are
        // dispatched.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 300 ms lets the tap's work run before anything is checked.
        Host.runMainLooperUntil(() -> false, 300);
    }

    /** Runs the frames of the drawer's slide (the screen's draws call computeScroll) until it is closed. */
    private boolean drawerCloses() throws InterruptedException {
        return Host.runMainLooperUntil(() -> {
            // Each poll advances the slide one step until the drawer reports closed or 3 s pass.
            home.drawerLayout.computeScroll();
            return !home.drawerLayout.isDrawerOpen(GravityCompat.START);
        }, 3000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<Fragment> fragments(FragmentManager manager) {
        // A null fragment list is treated as empty.
        return manager.getFragments() == null ? new ArrayList<Fragment>() : manager.getFragments();
    }

    private static Fragment shown(FragmentManager manager) {
        return manager.findFragmentById(R.id.home_fragment_container);
    }

    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The first child whose class name ends in ImageButton is taken as the navigation
            // button. If there is none, the AssertionError below fails the test.
            if (child.getClass().getSimpleName().endsWith("ImageButton")) {
                return child;
            }
        }
        throw new AssertionError("sin botón de navegación");
    }

    private static PublisherAdView bannerOf(View container) {
        ViewGroup group = (ViewGroup) container;
        // Returns null unless the container's first child is an ad view, so callers can poll until
        // the banner arrives.
        return group.getChildCount() > 0 && group.getChildAt(0) instanceof PublisherAdView
                ? (PublisherAdView) group.getChildAt(0) : null;
    }

    private Fragment cartelaShows(Class<? extends Fragment> type) {
        CartelaDialogFragment cartela = CartelaDialogFragment.getInstance(home.getSupportFragmentManager());
        // Null while the pop-up is not there or not added yet. The waits above treat that as not
        // shown.
        if (cartela == null || !cartela.isAdded()) {
            return null;
        }
        // Gives the fragment only when the pop-up's container shows that type.
        Fragment shown = cartela.getChildFragmentManager().findFragmentById(R.id.cartela_fragment_container);
        return type.isInstance(shown) ? shown : null;
    }

    private static ListView schedule(Fragment unsync) {
        // The schedule's dialog is added to the same manager as the unsynced fragment, and it
        // counts only once it has a view.
        for (Fragment fragment : fragments(unsync.getFragmentManager())) {
            if (fragment instanceof ProgramasDialogFragment && fragment.getView() != null) {
                return (ListView) fragment.getView().findViewById(R.id.section_list_view);
            }
        }
        return null;
    }

    private DAVideoDialogFragment awaitTutorial() throws InterruptedException {
        DAVideoDialogFragment[] found = new DAVideoDialogFragment[1];
        Host.runMainLooperUntil(() -> {
            for (Fragment fragment : fragments(home.getSupportFragmentManager())) {
                // Only a dialog that is actually showing counts, so one that was dismissed is not
                // found again.
                if (fragment instanceof DAVideoDialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    found[0] = (DAVideoDialogFragment) fragment;
                }
            }
            return found[0] != null;
        }, 3000);
        return found[0];
    }

    /** The database where the Adobe library queues its hits (its worker's, which the app's context places). */
    private static SQLiteDatabase adobeHits() {
        Class<?> worker = ReflectionHelpers.loadClass(DAHomeActivityTest.class.getClassLoader(),
                "com.adobe.mobile.AnalyticsWorker");
        // Reads the private database field of the worker's shared instance by reflection, since
        // the library does not expose its queue.
        return ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(worker, "sharedInstance"), "database");
    }

    /**
     * A hit the Adobe library has queued since the test began: the query string, context data
     * nested as "c.&tlmd.&key=value&.tlmd&.c", read as "c.tlmd.key".
     */
    private Map<String, String> awaitHit(String key, String value) throws InterruptedException {
        List<Map<String, String>> hit = new ArrayList<>();
        hit.add(null);
        Host.runMainLooperUntil(() -> {
            try (Cursor urls = adobeHits().rawQuery("SELECT URL FROM HITS WHERE ID > ?",
                    new String[] {String.valueOf(lastHitBefore)})) {
                while (urls.moveToNext()) {
                    Map<String, String> fields = new HashMap<>();
                    Deque<String> prefix = new ArrayDeque<>();
                    // Parts ending in "." open a prefix and parts starting with "." close the last
                    // one. For example, "c.&tlmd.&accionshow=Home%20Screen&.tlmd&.c" stores
                    // "c.tlmd.accionshow" = "Home Screen".
                    for (String part : urls.getString(0).split("&")) {
                        if (part.endsWith(".")) {
                            prefix.addLast(part);
                        } else if (part.startsWith(".")) {
                            prefix.removeLast();
                        } else if (part.contains("=")) {
                            // Keys and values are URL-decoded. A key repeated within the same hit
                            // keeps its last value.
                            fields.put(String.join("", prefix) + URLDecoder.decode(part.substring(0, part.indexOf('=')),
                                    StandardCharsets.UTF_8), URLDecoder.decode(part.substring(part.indexOf('=') + 1),
                                    StandardCharsets.UTF_8));
                        }
                    }
                    // The first queued hit whose key has the value is returned, checked oldest id
                    // first.
                    if (value.equals(fields.get(key))) {
                        hit.set(0, fields);
                        return true;
                    }
                }
            }
            return false;
        }, 5000);
        // A hit not found within 5 s fails with the key and value it was looking for.
        assertNotNull(key + "=" + value, hit.get(0));
        return hit.get(0);
    }
}
