/*
 * Exercises each BackOfficeRepository call against a local BackOffice that is started fresh for
 * every test. Setup points Config at the server's URL, reads the device key the back office files
 * its records under, and registers Seen to collect what the repository posts. Each test calls the
 * repository, then polls the main looper through await until the expected event, preference or
 * database row appears. It checks both sides: what the app stored, and what the server received,
 * as listed by methods() in request order from the "method" field of each /rest form. Teardown
 * unregisters Seen, clears sticky events and stops the server.
 */
package com.zalsanor.core.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.R;
import com.zalsanor.core.enums.ClickType;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.enums.GenreType;
import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.events.InitialJSONEvent;
import com.zalsanor.core.events.LogginResponseEvent;
import com.zalsanor.core.events.NetworkError;
import com.zalsanor.core.events.RegisterUserEvent;
import com.zalsanor.core.interfaces.ModuleConfigCallback;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.services.ZalsaNorService;
import com.zalsanor.core.structures.CampaingsResponse;
import com.zalsanor.core.structures.ModuleConfig;
import com.zalsanor.core.structures.initialJSON.InitialJSONResponse;
import com.zalsanor.core.utils.Injection;

import de.greenrobot.event.EventBus;

import host.BackOffice;
import host.Host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Every back-office call of the repository, through the app's own graph, against the stand-in
 * back office the app is pointed at with Config.setServerUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeRepositoryTest {

    /**
     * JUnit builds a new instance for each test, so every test gets an empty Seen.
     */
    private final Seen seen = new Seen();
    private Application app;
    private Injection injection;
    private BackOfficeRepository repository;
    private BackOffice backOffice;
    private String device;

    @Before
    public void pointTheAppAtTheBackOffice() throws Exception {
        Host.startProviders();
        app = RuntimeEnvironment.getApplication();
        injection = ((InteractionApplication) app).getInjection();
        repository = injection.getBackOfficeRepository();
        backOffice = new BackOffice();
        backOffice.start();
        // Must come after start, because url() belongs to the running server. The destroy call
        // that follows then makes later requests reach this address.
        injection.getConfig().setServerUrl(backOffice.url());
        BackOfficeApiService.destroy();
        // Read once per test, because the server's activeUser and versionCodes maps are looked up
        // by this key.
        device = injection.getConfig().getDeviceKey();
        EventBus.getDefault().register(seen);
    }

    @After
    public void stopBackOffice() throws Exception {
        EventBus.getDefault().unregister(seen);
        // Clears sticky events so that a later test polling for a sticky event cannot see this
        // test's events.
        EventBus.getDefault().removeAllStickyEvents();
        // Destroyed again here, just as in setup, so the next test's client is built after its own
        // server URL is set.
        BackOfficeApiService.destroy();
        backOffice.stop();
    }

    @Test
    public void registrationAndLoginMakeTheUserActiveAndTheVersionIsSentOnce() throws Exception {
        repository.registerUser(RegisterType.EMAIL, "ana@example.com", "secreta", "Ana", null, null, null, 30,
                GenreType.FEMALE, app);
        // Waits for exactly one reply; a second RegisterUserEvent would keep the size from ever
        // equalling 1 at the moment the check runs.
        await(() -> seen.all(RegisterUserEvent.class).size() == 1);
        assertTrue(seen.all(RegisterUserEvent.class).get(0).backOfficeMessage.success);
        assertTrue(repository.activeUser());
        // The id the repository keeps for its active user must be the one the server recorded for
        // this device.
        assertEquals(backOffice.activeUser(device), repository.getActiveUserId());
        SharedPreferences sent = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The "version_code" preference in "MyPref" turns to 1 only once the version has been
        // sent. The wait is needed because sending happens after registration has already been
        // reported.
        await(() -> sent.getInt("version_code", 0) == 1);
        assertEquals(Integer.valueOf(app.getResources().getInteger(R.integer.version_code)),
                backOffice.versionCodes().get(device));

        // Deactivation is checked right away, with no wait, so it must take effect before the call
        // returns.
        repository.deactivateActiveUsers();
        assertFalse(repository.activeUser());
        // a wrong password is refused: the code reads the error status, posts NetworkError and its own text
        repository.logginUserWithEmail("ana@example.com", "otra");
        await(() -> seen.all(LogginResponseEvent.class).size() == 1);
        LogginResponseEvent refused = seen.all(LogginResponseEvent.class).get(0);
        assertFalse(refused.backOfficeMessage.success);
        assertEquals(app.getString(R.string.internet_connection_error), refused.backOfficeMessage.content.errorMessage);
        // One NetworkError goes with the refused login, and no more.
        assertEquals(1, seen.all(NetworkError.class).size());
        assertFalse(repository.activeUser());

        repository.logginUserWithEmail("ana@example.com", "secreta");
        // A count of 2 means the reply to the second, correct login has arrived.
        await(() -> seen.all(LogginResponseEvent.class).size() == 2);
        assertTrue(repository.activeUser());
        assertEquals("Ana", repository.getCurrentActiveUser().userName);
        assertEquals(GenreType.FEMALE, repository.getCurrentActiveUser().genre);
        // the version already sent is not sent again
        assertEquals(1, methods().stream().filter("json_version"::equals).count());
    }

    @Test
    public void initialJsonComesXorEncodedIsCachedAndServesWhenTheServerDoesNotAnswer() throws Exception {
        // The test waits for an active user before it asks for the catalogue.
        repository.registerUser(RegisterType.ANONYMOUS, null, null, null, null, null, null, null, null, app);
        await(() -> repository.activeUser());

        repository.getInitialJSON();
        await(() -> seen.all(InitialJSONEvent.class).size() == 1);
        // encode_initial_json asks for json_eventos3, which the stand-in XOR-encodes
        assertTrue(methods().contains("json_eventos3"));
        assertFalse(methods().contains("json_eventos2"));
        assertCatalogue(seen.all(InitialJSONEvent.class).get(0).initialJSONResponse);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The cache is written after the event is posted, so the test polls for it before stopping
        // the server.
        await(() -> prefs.getString("InitialJSON", null) != null);

        // With the server gone, the second reply can only come from the cached copy. It must parse
        // to the same catalogue and raise no NetworkError.
        backOffice.stop();
        repository.getInitialJSON();
        await(() -> seen.all(InitialJSONEvent.class).size() == 2);
        assertCatalogue(seen.all(InitialJSONEvent.class).get(1).initialJSONResponse);
        assertEquals(0, seen.all(NetworkError.class).size());

        // nothing cached: after its tries the code gives up with one NetworkError
        prefs.edit().remove("InitialJSON").commit();
        repository.getInitialJSON();
        await(() -> seen.all(NetworkError.class).size() == 1);
        // Still two: a failed fetch posts no InitialJSONEvent, only the NetworkError.
        assertEquals(2, seen.all(InitialJSONEvent.class).size());
    }

    /**
     * Checks a sample of fields from the fixture, both title and nested lists. It is used for the
     * network reply and the cached reply alike, so the cached JSON must round-trip with the same
     * values.
     */
    private static void assertCatalogue(InitialJSONResponse catalogue) {
        assertEquals("Doble Acción", catalogue.applicationTitle);
        assertEquals(0xD0B1E, catalogue.campaings.get(0).contentID);
        assertEquals(23, catalogue.campaings.get(0).events.size());
        assertEquals(20, catalogue.campaings.get(0).events.get(1).startAt);
        assertEquals(0xD0B1F, catalogue.deprecatedCampaings.get(0).contentID);
        assertEquals(9, catalogue.modules.size());
    }

    @Test
    public void moduleConfigIsHandedToTheCallerAndAnUnknownModuleGetsAnEmptyOne() throws Exception {
        // Synchronized because the callback may add to the list from another thread while the main
        // thread polls its size.
        List<ModuleConfig> configs = Collections.synchronizedList(new ArrayList<>());
        // 303 is a module the server knows and 999 is one it does not. The loop handles them one
        // after another, so configs holds 303's result at index 0.
        for (int module : new int[]{303, 999}) {
            repository.getModuleConfig(new ModuleConfigCallback() {
                @Override
                public TWModule getModule() {
                    return new TWModule(module);
                }

                @Override
                public void onModuleConfig(ModuleConfig moduleConfig) {
                    configs.add(moduleConfig);
                }
            });
            // The expected size counts up across both rounds: 1 after module 303, then 2 after
            // module 999.
            await(() -> configs.size() == (module == 303 ? 1 : 2));
        }
        assertTrue(configs.get(0).success);
        // configuration is a JSON array, and its first object carries the module id that was asked
        // for.
        assertEquals(303, configs.get(0).configuration.getJSONObject(0).getInt("contentModule"));
        assertFalse(configs.get(1).success);
        assertNull(configs.get(1).configuration);
    }

    @Test
    public void deprecatedCampaignIsFetchedByContentIdOnceAndCached() throws Exception {
        repository.getDeprecatedCampaign(0xD0B1F);
        await(() -> seen.all(CampaingsResponse.class).size() == 1);
        CampaingsResponse.CampaingConfiguration campaign = seen.all(CampaingsResponse.class).get(0).campaingConfiguration;
        assertEquals(20, campaign.campaigns.get(0).id);
        assertEquals(2, campaign.campaigns.get(0).events.size());
        assertEquals(4, campaign.files.size());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The cache key is "DeprecatedCampaign" followed by the content id in decimal, because an
        // int is concatenated into a string in base ten.
        await(() -> prefs.getString("DeprecatedCampaign" + 0xD0B1F, null) != null);

        // asked again it is not fetched again; an unknown content id ends in NetworkError
        repository.getDeprecatedCampaign(0xD0B1F);
        repository.getDeprecatedCampaign(1);
        await(() -> seen.all(NetworkError.class).size() == 1);
        // Two get_content_id requests: the first fetch and the unknown id. The repeat of the known
        // id was served from the cache without a request.
        assertEquals(2, methods().stream().filter("get_content_id"::equals).count());
        // By the time the NetworkError arrives, the repeated call has posted no second
        // CampaingsResponse.
        assertEquals(1, seen.all(CampaingsResponse.class).size());
    }

    @Test
    public void anEventSeenIsReportedAndCountedOnce() throws Exception {
        repository.didView(ClickType.EVENT, new Event(101, EventType.VIDEO));
        // Reports are listed as "<id> <method>" strings, so this is event 101 reported as viewed.
        await(() -> backOffice.eventReports().contains("101 json_visualizado"));
        await(() -> "1".equals(clicks(101)));
        // runMainLooperUntil returning false after 2 s shows the count stayed at "1", so the view
        // was counted only once.
        assertFalse(Host.runMainLooperUntil(() -> !"1".equals(clicks(101)), 2000));
    }

    @Test
    public void visitsMadeOfflineAreQueuedAndSentWhenTheNetworkReturns() throws Exception {
        // create() alone, with no start command, is enough for the service to set up its network
        // listening.
        ServiceController<ZalsaNorService> service = Robolectric.buildService(ZalsaNorService.class).create();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = Shadows.shadowOf(manager);
        // The current network is saved so the finally-free path can restore it and send the
        // broadcast with it.
        NetworkInfo network = manager.getActiveNetworkInfo();
        try {
            // A null active network makes the app see itself as offline.
            connectivity.setActiveNetworkInfo(null);
            repository.eventDid(101, ClickType.EVENT, BackOfficeRepository.ObjectDidAction.VIEW);
            // The report waits as one queued URL row, and the next line shows that nothing reached
            // the server yet.
            await(() -> queue().equals(Collections.singletonList("101 json_visualizado")));
            assertEquals(Collections.emptyList(), backOffice.eventReports());

            // Android tells the receiver the service registered that the network is back
            connectivity.setActiveNetworkInfo(network);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            await(() -> backOffice.eventReports().contains("101 json_visualizado"));
            await(() -> queue().isEmpty());
        } finally {
            // Runs even when an assertion fails, so the created service is always destroyed.
            service.destroy();
        }
    }

    /**
     * Reads the URL column of the offline queue table. Each acquireDatabase is paired with
     * releaseDatabase, and rows come back like "101 json_visualizado".
     */
    private List<String> queue() {
        SQLUniqueUserManager store = injection.getUniqueUserManager();
        List<String> rows = new ArrayList<>();
        Cursor cursor = store.acquireDatabase().rawQuery("SELECT URL FROM QueueBackendComunicator", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        store.releaseDatabase();
        return rows;
    }

    /**
     * Returns the EVENT-type click count as text, or null when the object has no row yet.
     */
    private String clicks(int id) {
        SQLUniqueUserManager store = injection.getUniqueUserManager();
        Cursor cursor = store.acquireDatabase().rawQuery("SELECT CLICKS FROM Clicks WHERE _ID = ? AND TYPE = ?",
                new String[]{String.valueOf(id), String.valueOf(ClickType.EVENT.getIndex())});
        String clicks = cursor.moveToNext() ? cursor.getString(0) : null;
        cursor.close();
        store.releaseDatabase();
        return clicks;
    }

    /**
     * Lists each /rest form's method in the order received, with null for a form that has no
     * method field.
     */
    private List<String> methods() {
        List<String> methods = new ArrayList<>();
        for (Map<String, String> form : backOffice.requests("/rest")) {
            methods.add(form.get("method"));
        }
        return methods;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives every wait 10 s and fails the test when the condition never holds.
        assertTrue(Host.runMainLooperUntil(condition, 10000));
    }

    /** What the repository posts on the app's EventBus. */
    public static class Seen {
        /**
         * all() locks this list while iterating, since a synchronized list guards only single
         * calls and the handlers below may add to it from other threads.
         */
        private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

        /**
         * The bus chooses a handler by its parameter type, so only these five event types are ever
         * recorded.
         */
        public void onEvent(RegisterUserEvent event) {
            events.add(event);
        }

        public void onEvent(LogginResponseEvent event) {
            events.add(event);
        }

        public void onEvent(InitialJSONEvent event) {
            events.add(event);
        }

        public void onEvent(NetworkError event) {
            events.add(event);
        }

        public void onEvent(CampaingsResponse event) {
            events.add(event);
        }

        <T> List<T> all(Class<T> type) {
            List<T> all = new ArrayList<>();
            synchronized (events) {
                for (Object event : events) {
                    if (type.isInstance(event)) {
                        all.add(type.cast(event));
                    }
                }
            }
            return all;
        }
    }
}
