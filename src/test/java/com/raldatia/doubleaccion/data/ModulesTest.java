/*
 * Drives the app from its home screen under Robolectric and checks that each kind of module opens
 * and does its main job. A deque of activity controllers mirrors Android's back stack. follow
 * takes the intent the top screen started and builds that activity over it, pausing the one below.
 * back destroys the top screen and resumes the next, and stop tears them all down before stopping
 * the running app. Helpers find views by their shown text while the main looper runs. Taps become
 * clicks, or touch events handled by a list when the text sits in a list row. Events written
 * through saved are the ones the app counts as already seen.
 */
package com.raldatia.doubleaccion.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.archives.ArchivosFragment;
import com.raldatia.doubleaccion.archives.MisArchivosListFragment;
import com.raldatia.doubleaccion.commonUI.AlertDialogFragment;
import com.raldatia.doubleaccion.commonUI.DAModuleWebView;
import com.raldatia.doubleaccion.commonUI.EventLauncherFragment;
import com.raldatia.doubleaccion.easyShare.EasyShare;
import com.raldatia.doubleaccion.home.DAHomeActivity;
import com.raldatia.doubleaccion.interactive.EventsContainer;
import com.raldatia.doubleaccion.news.News;
import com.raldatia.doubleaccion.profiles.Profiles;
import com.raldatia.doubleaccion.profilesDetail.ProfilesDetail;
import com.raldatia.doubleaccion.social.Social;
import com.raldatia.doubleaccion.theProgram.ProgramListFragment;
import com.raldatia.doubleaccion.theProgram.ProgramMainFragment;
import com.raldatia.doubleaccion.web.WebActivity;
import com.raldatia.doubleaccion.wiki.Wiki;
import com.zalsanor.baseprojectui.activities.DeepLinkActivity;
import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.activities.ModuleWebViewSimple;
import com.zalsanor.baseprojectui.collection.ModuleCollection;
import com.zalsanor.baseprojectui.dialogs.NoInteractiveContentDialogFragment;
import com.zalsanor.baseprojectui.eventViewControllers.PictureEvent;
import com.zalsanor.baseprojectui.eventViewControllers.VideoEvent;
import com.zalsanor.baseprojectui.events.NoInteractiveContent;
import com.zalsanor.baseprojectui.interactive.CategoriesProgram;
import com.zalsanor.baseprojectui.interactive.CategoriesStandAlone;
import com.zalsanor.baseprojectui.ui.activities.modules.ModuleContainer;
import com.zalsanor.core.RunningApp;
import com.zalsanor.core.audio.TWSyncroEngine;

import host.Host;
import host.TwitterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Each module type of the catalogue opens from the app's dispatch (the home's side menu, its
 * buttons, a container or a deep link) with its configuration from the stand-in back office, and
 * its main action works. A tall screen keeps the whole side menu in view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ModulesTest {
    /**
     * The app built afresh for each test. Its injection supplies the engine, the user store, the
     * event bus and the config, and it is stopped last in stop.
     */
    private RunningApp running;
    /**
     * Looked up once in start. Tests fetch catalogue events and modules from it by id.
     */
    private TWSyncroEngine engine;
    /** The screens open, the top one first, as Android's back stack holds them. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Before
    public void start() throws Exception {
        // The show is started before home is built. Home is then pushed as the bottom screen and
        // the looper runs 200 ms before any test step.
        running = new RunningApp(true);
        running.startShow();
        engine = running.injection.getSyncroEngine();
        screens.push(Robolectric.buildActivity(DAHomeActivity.class).setup());
        idle(200);
    }

    @After
    public void stop() throws Exception {
        // An ArrayDeque iterates from its head, so screens are destroyed top first, in the order
        // the back key would close them.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        running.stop();
    }

    private static void idle(long ms) throws InterruptedException {
        // The condition never holds, so the main looper runs for the whole period given.
        Host.runMainLooperUntil(() -> false, ms);
    }

    private Activity top() {
        // The head of the deque, the screen pushed last.
        return screens.peek().get();
    }

    private View screen() {
        return top().getWindow().getDecorView();
    }

    private FragmentManager fragments() {
        // Only valid while the top screen is a FragmentActivity, as home and the module screens
        // here are.
        return ((FragmentActivity) top()).getSupportFragmentManager();
    }

    /** Stores the events as the app does once they have been seen. */
    private void saved(int... ids) {
        for (int id : ids) {
            // Each id is looked up in the catalogue engine and written through the user manager.
            // This is the same store that findEventsWithFatherId reads later in the tests.
            running.injection.getUniqueUserManager().writeEventToSQL(engine.getEventById(id),
                    running.injection.getBackOfficeRepository(), engine, running.injection.getConfig());
        }
    }

    /** What the top screen starts, waited for; null when nothing. */
    private Intent started() throws InterruptedException {
        // Waits up to 5 s by peeking, which leaves the intent queued, then takes it so the next
        // call sees the following start. If nothing starts in time, getNextStartedActivity returns
        // null.
        Host.runMainLooperUntil(() -> shadowOf(running.app).peekNextStartedActivity() != null, 5000);
        return shadowOf(running.app).getNextStartedActivity();
    }

    private String startedName() throws InterruptedException {
        // Expects something to have started; a null from started() makes getComponent throw.
        return started().getComponent().getClassName();
    }

    /** Opens the screen the top one starts over it, as Android would. */
    private <T extends Activity> T follow(Class<T> expected) throws Exception {
        Intent intent = started();
        // Both the presence and the class of the started screen are asserted before it is built
        // from that same intent, so its extras reach the new activity.
        assertNotNull("no se abrió ninguna pantalla", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // The screen below is paused and stopped but not destroyed, so back can resume it.
        screens.peek().pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.push(controller);
        idle(100);
        return controller.get();
    }

    /** Back to the screen below, as the back key does. */
    private void back() throws InterruptedException {
        // Only the top controller is destroyed. The one under it goes through start and resume as
        // on returning to it.
        screens.pop().pause().stop().destroy();
        screens.peek().start().resume();
        idle(100);
    }

    /** A link opened from outside the app (a notification, the browser). */
    private void deepLink(String link) throws InterruptedException {
        // The link is built as "<package name>://" plus the text, e.g.
        // "<package>://module?id=305". The created activity is never pushed onto screens; what it
        // starts is read later through the application shadow by started().
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(running.app.getPackageName() + "://" + link))).create();
        idle(100);
    }

    /** The view under root showing that text, waited for. */
    private static TextView text(View root, String text) throws InterruptedException {
        // A one-slot array lets the lambda both test for the view and keep it, since a captured
        // local must stay effectively final.
        TextView[] found = new TextView[1];
        Host.runMainLooperUntil(() -> (found[0] = find(root, text)) != null, 5000);
        assertNotNull(text + " no está en la pantalla", found[0]);
        return found[0];
    }

    private static TextView find(View view, String text) {
        // Depth first, and the first match wins. Only shown TextViews whose whole text equals the
        // label count; contentEquals compares characters even when the text is a Spanned.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The loop condition also checks for ViewGroup, so leaf views end the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text: the nearest view that takes clicks, or else the row of its list. */
    private static void tap(View root, String label) throws InterruptedException {
        View view = text(root, label);
        // Climbs from the text towards the root until a view has a click listener. If it meets a
        // RecyclerView or AbsListView first, the child just below it (the row) is tapped through
        // the list's own touch handling. If no listener is found, the root ends up clicked.
        for (View parent; !view.hasOnClickListeners() && (parent = (View) view.getParent()) != null; view = parent) {
            if (parent instanceof RecyclerView || parent instanceof AbsListView) {
                finger((ViewGroup) parent, view, 0);
                return;
            }
        }
        view.performClick();
    }

    /** A finger down on the view and up again, moved sideways by dx, given to the list it is in. */
    private static void finger(ViewGroup list, View view, float dx) throws InterruptedException {
        int[] in = new int[2];
        int[] of = new int[2];
        list.getLocationInWindow(in);
        view.getLocationInWindow(of);
        // The view's centre in the list's coordinates. For example, with the list at y 100 and a
        // row at y 340, 80 high, y is 340 − 100 + 40 = 280.
        float x = of[0] - in[0] + view.getWidth() / 2f;
        float y = of[1] - in[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves, each a quarter of dx and 20 ms apart. With dx 300 they reach x+75, +150,
        // +225 and +300. A dx of 0 skips them, leaving a plain down and up, i.e. a tap.
        for (int step = 1; dx != 0 && step <= 4; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE,
                    x + step * dx / 4, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        // A swipe gets 500 ms of looper time before the next step; a tap gets none.
        idle(dx == 0 ? 0 : 500);
    }

    /** Taps the side menu's entry. */
    private void drawer(String name) throws Exception {
        ((DAHomeActivity) top()).drawerLayout.openDrawer(GravityCompat.START, false);
        // The entry's row is the text's parent and the menu list is the row's parent. Tapping
        // through finger runs the list's item handling. The drawer is opened without animation
        // just before.
        View row = (View) text(screen(), name).getParent();
        finger((ViewGroup) row.getParent(), row, 0);
    }

    /** Waits until the view shows the catalogue's picture (8x8), loaded from the back office. */
    private static void assertLoaded(View view) throws InterruptedException {
        ImageView image = (ImageView) view;
        // Passes only once the drawable is a BitmapDrawable exactly 8 pixels wide.
        // runMainLooperUntil returns whether the condition held within 5 s.
        assertTrue(Host.runMainLooperUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 8, 5000));
    }

    /** The fragment of that type the manager holds, waited for. */
    private static <T> T fragment(FragmentManager manager, Class<T> type) throws InterruptedException {
        // Waits, then searches again for the result; null if no such fragment appeared within 5 s.
        Host.runMainLooperUntil(() -> first(manager, type) != null, 5000);
        return first(manager, type);
    }

    private static <T> T first(FragmentManager manager, Class<T> type) {
        // getFragments may give null, which is read as an empty list. Matching follows the
        // manager's order, and Object.class matches any fragment.
        List<Fragment> all = manager.getFragments() == null ? new ArrayList<>() : manager.getFragments();
        return all.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The screen shown inside home, once it is of that type. */
    private View inHome(Class<?> type) throws InterruptedException {
        // Waits for home's container fragment to be of that type, asserts it, then returns that
        // fragment's root view.
        Host.runMainLooperUntil(() -> type.isInstance(fragments().findFragmentById(R.id.home_fragment_container)), 5000);
        assertTrue(type.isInstance(fragments().findFragmentById(R.id.home_fragment_container)));
        return fragments().findFragmentById(R.id.home_fragment_container).getView();
    }

    @Test
    public void interactiveModuleListsItsCategoriesThenTheirEventsAndATapShowsOne() throws Exception {
        saved(102, 106);
        drawer("Juega");
        View container = follow(EventsContainer.class).getWindow().getDecorView();
        text(container, "Extras");
        tap(container, "Temporada 1");
        tap(container, "Vídeo de bienvenida");
        VideoEvent video = follow(VideoEvent.class);
        // The VideoView never plays under Robolectric, so the test calls its completion listener
        // itself to end the video.
        shadowOf((VideoView) video.findViewById(R.id.videoEventView)).getOnCompletionListener().onCompletion(null);
        // the video has ended: the container offers it again, and home does not once more
        back();
        assertNotNull(fragment(fragments(), EventLauncherFragment.class));
        back();
        assertNull(first(fragments(), EventLauncherFragment.class));
    }

    @Test
    public void uiLayerInteractiveScreensOpenAndShowEvents() throws Exception {
        saved(101, 102, 106);
        // the events of a module: a tap shows one; a swipe, then delete, removes it
        Class<?> events = com.zalsanor.baseprojectui.interactive.EventsContainer.class;
        // This is the UI layer's EventsContainer, not the app's imported one. It is built directly
        // with module 310 as its parcelled extra rather than from a start.
        open(com.zalsanor.baseprojectui.interactive.EventsContainer.class, new Intent(running.app, events)
                .putExtra("module", Parcels.wrap(engine.getAnyDspatchableById(310))));
        tap(screen(), "Foto del plató");
        assertEquals(PictureEvent.class.getName(), startedName());
        ViewGroup rows = (ViewGroup) top().findViewById(R.id.eventos_recycler);
        // A swipe of 60% of the list's width on the first row. The next tap hits that row's delete
        // image.
        finger(rows, rows.getChildAt(0), rows.getWidth() * 0.6f);
        finger(rows, rows.getChildAt(0).findViewById(R.id.img_delete), 0);
        // Deleting removes the event from the user store, leaving module 310 with no events, so
        // the empty text shows.
        assertTrue(running.injection.getUniqueUserManager().findEventsWithFatherId(310).isEmpty());
        assertTrue(top().findViewById(R.id.eventos_text).isShown());

        // a module's categories, unfolding into their events
        Intent juega = new Intent().putExtra("module", Parcels.wrap(engine.getAnyDspatchableById(301)));
        open(CategoriesProgram.class, new Intent(juega).setClass(running.app, CategoriesProgram.class));
        tap(screen(), "Temporada 1");
        tap(screen(), "Vídeo de bienvenida");
        assertEquals(VideoEvent.class.getName(), startedName());
        // those that are not programs; one opens its events
        open(CategoriesStandAlone.class, new Intent(juega).setClass(running.app, CategoriesStandAlone.class));
        tap(screen(), "Extras");
        text(follow(EventsContainer.class).getWindow().getDecorView(), "Contenido interactivo");
    }

    @Test
    public void elProgramaListsTheShowsAndOpensAShowsPageAndItsArchive() throws Exception {
        saved(102);
        tap(screen(), top().getString(R.string.el_programa));
        View list = inHome(ProgramListFragment.class);
        // by position: the show, then its preview, with their pictures
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.listView);
        // Order is checked by position: each title's parent must be the list child at that index.
        assertEquals(text(list, "Doble Acción").getParent(), rows.getChildAt(0));
        assertEquals(text(list, "Doble Acción: la previa").getParent(), rows.getChildAt(1));
        assertLoaded(rows.getChildAt(0).findViewById(R.id.main_image));
        tap(list, "Doble Acción");
        View show = inHome(ProgramMainFragment.class);
        text(show, "Concurso en directo con juegos para jugar desde casa.");
        text(show, "Ana,Luis");
        // The archive button is clicked directly; it is not reached through a text.
        show.findViewById(R.id.program_archive).performClick();
        text(inHome(ArchivosFragment.class), "Temporada 1");
    }

    @Test
    public void webModulesAndPagesShowTheirPage() throws Exception {
        // the web module, from a link to it: its zip, downloaded and unpacked
        deepLink("module?id=305");
        DAModuleWebView web = follow(DAModuleWebView.class);
        fragment(web.getSupportFragmentManager(), Object.class);
        String page = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("file://") && page.endsWith("index.html"));
        assertTrue(new File(Uri.parse(page).getPath()).isFile());
        back();

        // a help page of the side menu
        drawer("Preguntas frecuentes");
        ModuleWebViewSimple faq = follow(ModuleWebViewSimple.class);
        assertEquals(faq.getString(R.string.url_faq),
                shadowOf((WebView) faq.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void containerListsItsModulesAndARowOpensOne() throws Exception {
        drawer("Más");
        follow(ModuleContainer.class);
        text(screen(), "Redes");
        text(screen(), "Web");
        tap(screen(), "Wiki");
        follow(Wiki.class);
        text(screen(), "¿Cómo se juega?");
        text(screen(), "Un concurso en directo que se juega con el móvil mientras se ve la tele.");
    }

    @Test
    public void archiveListsModulesAlertsWhenOneHasNothingAndReplaysASavedEvent() throws Exception {
        saved(102);
        tap(screen(), top().getString(R.string.archivo));
        tap(inHome(MisArchivosListFragment.class), "El Programa");
        inHome(ArchivosFragment.class);
        // The alert lives in the archive fragment's child manager, not in home's own manager.
        FragmentManager archive = fragments().findFragmentById(R.id.home_fragment_container).getChildFragmentManager();
        View alert = fragment(archive, AlertDialogFragment.class).getDialog().getWindow().getDecorView();
        text(alert, top().getString(R.string.no_events));
        // closing it goes back to the list
        tap(alert, running.app.getString(android.R.string.ok));
        tap(inHome(MisArchivosListFragment.class), "Juega");
        tap(inHome(ArchivosFragment.class), "Temporada 1");
        // Waits until home's fragment back stack holds three entries before tapping the event.
        Host.runMainLooperUntil(() -> fragments().getBackStackEntryCount() == 3, 5000);
        tap(inHome(ArchivosFragment.class), "Vídeo de bienvenida");
        assertEquals(VideoEvent.class.getName(), startedName());
    }

    @Test
    public void collectionShowsTheSavedEventsOnTheirCards() throws Exception {
        saved(101);
        drawer("Colección");
        ViewGroup cards = (ViewGroup) follow(ModuleCollection.class).findViewById(R.id.coleccion_recycler);
        // The collection shows three cards here. Card 1 has no event and only toasts; card 0
        // starts a PictureEvent.
        Host.runMainLooperUntil(() -> cards.getChildCount() == 3, 5000);
        assertEquals(3, cards.getChildCount());
        // an empty card says so; the event's card shows it
        cards.getChildAt(1).findViewById(R.id.coleccion_row_image).performClick();
        assertEquals(top().getString(R.string.coleccion_sin_evento), ShadowToast.getTextOfLatestToast());
        cards.getChildAt(0).findViewById(R.id.coleccion_row_image).performClick();
        assertEquals(PictureEvent.class.getName(), startedName());
    }

    @Test
    public void shareNewsAndProfilesShowTheirConfiguration() throws Exception {
        drawer("Comparte");
        follow(EasyShare.class);
        assertLoaded(((View) text(screen(), "Cartel del programa").getParent()).findViewById(R.id.main_image));
        tap(screen(), "Cartel del programa");
        // The share goes through a chooser whose EXTRA_INTENT holds the actual send intent with
        // the text.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Cartel del programa", shared.getStringExtra(Intent.EXTRA_TEXT));
        back();

        drawer("Noticias");
        follow(News.class);
        text(screen(), "Esta noche, programa especial con juegos nuevos.");
        back();

        drawer("Personajes");
        follow(Profiles.class);
        text(screen(), "Ana");
        tap(screen(), "Luis");
        follow(ProfilesDetail.class);
        text(screen(), "Copresentador y juez de los juegos.");
        assertLoaded(top().findViewById(R.id.perfilImage));
        // the detail made again in a new process, without the list: it closes, back to the list
        Intent detail = top().getIntent();
        back();
        // The detail's data comes from a static list, so emptying it gives what a fresh process
        // holds.
        Profiles.perfiles = new ArrayList<>();
        assertTrue(open(ProfilesDetail.class, detail).isFinishing());
    }

    @Test
    public void withoutInternetAModuleSaysSo() throws Exception {
        // No active network. The tapped module shows the unavailable message and starts no screen.
        shadowOf(running.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        drawer("Personajes");
        text(screen(), top().getString(R.string.internet_unavailable));
        assertNull(shadowOf(running.app).getNextStartedActivity());
    }

    @Test
    public void uiLayerScreensNoModuleOfTheAppOpens() throws Exception {
        // the UI layer's launcher tells the screen that a module has nothing to show
        running.injection.getEventBus().post(new NoInteractiveContent());
        View nothing = fragment(fragments(), NoInteractiveContentDialogFragment.class).getView();
        // fromHtml(...).toString() drops the markup, matching the text the dialog shows.
        text(nothing, Html.fromHtml(top().getString(R.string.sin_contenido)).toString());
        nothing.findViewById(R.id.no_interactive_content_cerrar).performClick();
        idle(100);
        assertNull(first(fragments(), NoInteractiveContentDialogFragment.class));
        // a picture full screen
        FullscreenImage.openFullScreenImage(top(), running.backOffice.url() + "files/imagen.png");
        assertLoaded(follow(FullscreenImage.class).findViewById(R.id.imagen_fullscreen));
    }

    @Test
    public void socialSignsInShowsTheHashtagsTweetsAndPosts() throws Exception {
        // A local Twitter server seeded with two tweets. Only the one carrying the show's hashtag
        // must appear, and the server is stopped in finally.
        TwitterServer twitter = new TwitterServer();
        twitter.start();
        try {
            twitter.tweet("presentadora", "¡Empieza #dobleaccion!");
            twitter.tweet("vecino", "Hoy llueve");
            drawer("Redes");
            Social social = follow(Social.class);
            // not signed in yet: Twitter's sign-in page, which goes back to the app's callback
            Intent signIn = started();
            // The sign-in screen's WebView is the first child of its content view.
            WebView page = (WebView) ((ViewGroup) open(WebActivity.class, signIn).findViewById(android.R.id.content))
                    .getChildAt(0);
            // The server answers the loaded sign-in page with the app's callback URL for that
            // user.
            String callback = twitter.authorise(shadowOf(page).getLastLoadedUrl(), "fan_doble");
            // The page's client takes over the callback and finishes the screen with a result
            // intent. That result is then handed back to Social with the original sign-in intent.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
            assertTrue(top().isFinishing());
            Intent verified = shadowOf(top()).getResultIntent();
            back();
            shadowOf(social).receiveResult(signIn, Activity.RESULT_OK, verified);
            text(screen(), "¡Empieza #dobleaccion!");
            text(screen(), "@presentadora");
            assertNull(find(screen(), "Hoy llueve"));

            // the counter keeps room for a space and the hashtags
            TextView counter = (TextView) social.findViewById(R.id.tweetCharacterCount);
            // For example, with a limit of 140: 140 − 22 ("#dobleaccion,#raldatia") − 1 = 117.
            // Typing the 7 characters of "¡Vamos!" leaves 110.
            int room = Social.TWITTER_LENGTH_LIMIT - "#dobleaccion,#raldatia".length() - 1;
            assertEquals(String.valueOf(room), counter.getText().toString());
            ((TextView) social.findViewById(R.id.tweetTextBox)).setText("¡Vamos!");
            assertEquals(String.valueOf(room - 7), counter.getText().toString());
            social.findViewById(R.id.tweetSendButton).performClick();
            Host.runMainLooperUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
            assertEquals(top().getString(R.string.tweet_published), ShadowToast.getTextOfLatestToast());
            // The published tweet is the typed text, a space and the hashtags.
            assertEquals("[¡Vamos! #dobleaccion,#raldatia]", twitter.tweets("fan_doble").toString());
            idle(1000);

            // pulled down, the list asks again
            twitter.tweet("presentadora", "¡Última pregunta! #raldatia");
            // Tapping this header text makes the list request tweets again, so the newer tweet
            // shows.
            tap(screen(), "Toca o desliza para actualizar");
            text(screen(), "¡Última pregunta! #raldatia");
        } finally {
            twitter.stop();
        }
    }
}
