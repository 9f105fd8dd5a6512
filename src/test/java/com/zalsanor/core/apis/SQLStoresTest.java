/*
 * Tests the SQLite stores directly, with no server: the active-user row, tags and the conditions
 * they decide, catalogue events written with their files and categories, and click counters. Each
 * test takes its stores from the application's Injection graph. The event test first loads a small
 * JSON catalogue into the sync engine with deployArrays, then writes its events and deletes them
 * one at a time. This checks that a file or category survives only while some saved event still
 * refers to it.
 */
package com.zalsanor.core.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.enums.ClickType;
import com.zalsanor.core.enums.GenreType;
import com.zalsanor.core.enums.RegisterState;
import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.enums.TagType;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWTag;
import com.zalsanor.core.models.TWUser;
import com.zalsanor.core.structures.initialJSON.InitialJSONResponse;
import com.zalsanor.core.utils.Injection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLStoresTest {

    private Injection injection;
    private SQLUniqueUserManager store;

    @Before
    public void startProcess() throws Exception {
        // Providers are started before the Injection graph and its stores are read.
        host.Host.startProviders();
        injection = ((InteractionApplication) RuntimeEnvironment.getApplication()).getInjection();
        store = injection.getUniqueUserManager();
    }

    @Test
    public void activeUserIsSavedUpdatedAndDeactivated() {
        SQLActiveUsersManager users = injection.getActiveUsersManager();
        // A fresh test starts with no active user, so the first saveUser has to insert a row.
        assertNull(users.getActiveUser());
        TWUser user = new TWUser();
        user.userId = "u-1";
        user.email = "ana@example.com";
        user.userName = "Anónimo";
        user.registerState = RegisterState.ACTIVE;
        user.registerType = RegisterType.EMAIL;
        user.genre = GenreType.FEMALE;
        assertTrue(users.saveUser(user));

        // saving a stored user updates its row and keeps it active
        user.userName = "Ana";
        user.registerState = RegisterState.INACTIVE;
        assertTrue(users.saveUser(user));
        // The read-back shows that the second save replaced name, genre and type in the same row
        // instead of adding a second user.
        TWUser active = users.getActiveUser();
        assertEquals("u-1", active.userId);
        assertEquals("Ana", active.userName);
        assertEquals(GenreType.FEMALE, active.genre);
        assertEquals(RegisterType.EMAIL, active.registerType);

        // Deactivation goes through the repository, yet it is seen by this store, because both
        // come from the same graph.
        injection.getBackOfficeRepository().deactivateActiveUsers();
        assertNull(users.getActiveUser());
    }

    @Test
    public void tagsDecideConditions() {
        store.storeTags(Arrays.asList("deportes", "futbol"), TagType.kTagTypeVisualizado);
        // An empty condition always holds, whatever tags are stored.
        assertTrue(store.evaluateCondition(""));
        assertTrue(store.evaluateCondition("deportes"));
        assertFalse(store.evaluateCondition("cine"));
        assertTrue(store.evaluateCondition("!cine"));
        assertFalse(store.evaluateCondition("!futbol"));
        // Conditions combine tags with !, && and ||. For example "deportes && !cine" holds because
        // deportes is stored and cine is not.
        assertTrue(store.evaluateCondition("deportes && !cine"));
        assertFalse(store.evaluateCondition("deportes && cine"));
        assertTrue(store.evaluateCondition("cine || futbol"));
        // a tag inside a longer one, and a negated group
        assertTrue(store.evaluateCondition("futbol || futbolsala"));
        assertTrue(store.evaluateCondition("!(cine && futbol)"));

        // only the first profile tag is kept
        store.storeTags(Collections.singletonList("general"), TagType.kTagTypeProfile);
        // The second profile tag is ignored, so "general" stays the only profile tag.
        store.storeTags(Collections.singletonList("infantil"), TagType.kTagTypeProfile);
        List<String> stored = new ArrayList<>();
        for (TWTag tag : store.getTags()) {
            stored.add(tag.tag + ":" + tag.tagType);
        }
        // Tags come back in the order they were stored, each as name and type.
        assertEquals(Arrays.asList("deportes:kTagTypeVisualizado", "futbol:kTagTypeVisualizado", "general:kTagTypeProfile"), stored);
    }

    /**
     * The fixture has four files (ids 11 and 13 of type "2", ids 12 and 21 of type "57"), category
     * 5 under reference 3, category 6 under category 5, and one campaign whose events 100 and 101
     * both hang under category 6. Both events share thumbnail 12, both categories share image 21,
     * and only event 100 carries TagG tags.
     */
    private static final String CATALOGUE = "{\"Files\":["
            + "{\"Id\":11,\"Url\":\"http://127.0.0.1/11.mp4\",\"Type\":\"2\"},{\"Id\":13,\"Url\":\"http://127.0.0.1/13.mp4\",\"Type\":\"2\"},"
            + "{\"Id\":12,\"Url\":\"http://127.0.0.1/12.png\",\"Type\":\"57\"},{\"Id\":21,\"Url\":\"http://127.0.0.1/21.png\",\"Type\":\"57\"}],"
            + "\"Categories\":[{\"Id\":5,\"Name\":\"Programa\",\"Image\":21,\"Parent\":{\"Type\":\"1\",\"Reference\":\"3\"}},"
            + "{\"Id\":6,\"Name\":\"Temporada\",\"Image\":21,\"Parent\":{\"Type\":\"2\",\"Reference\":\"5\"}}],"
            + "\"Campaings\":[{\"Id\":1,\"Active\":\"1\",\"ContentId\":\"99\",\"Events\":["
            + "{\"Id\":100,\"Name\":\"Gol\",\"Start\":\"5\",\"End\":\"20\",\"EventType\":\"2\",\"FileTag\":\"11\",\"Thumbnail\":\"12\",\"TagG\":\"guardado,gol\",\"TextTag\":\"1\",\"Parent\":{\"Type\":\"2\",\"Reference\":\"6\"}},"
            + "{\"Id\":101,\"Name\":\"Entrevista\",\"Start\":\"30\",\"End\":\"40\",\"EventType\":\"2\",\"FileTag\":\"13\",\"Thumbnail\":\"12\",\"Parent\":{\"Type\":\"2\",\"Reference\":\"6\"}}]}]}";

    @Test
    public void savedEventsKeepTheirFilesAndCategoriesWhileReferenced() {
        TWSyncroEngine engine = injection.getSyncroEngine();
        // Parsed with the same Gson the API service uses, so the catalogue's field names map
        // exactly as they would for a server reply.
        engine.deployArrays(BackOfficeApiService.gson.fromJson(CATALOGUE, InitialJSONResponse.class));
        List<Event> events = engine.getCampaignsArray().get(1).events;
        Event gol = events.get(0);
        Event entrevista = events.get(1);
        for (Event event : events) {
            store.writeEventToSQL(event, injection.getBackOfficeRepository(), engine, injection.getConfig());
        }

        // Writing event 100 also stored its TagG tags, so the condition "guardado" now holds.
        assertTrue(store.evaluateCondition("guardado"));
        List<Event> saved = store.findEventsWithFatherId(6, false);
        assertEquals(2, saved.size());
        // read back as written: the save flag, and each tag as the collections read them
        assertTrue(saved.get(0).shouldSave);
        assertEquals(Arrays.asList("guardado", "gol"), saved.get(0).getSavedTags());
        assertEquals("http://127.0.0.1/11.mp4", saved.get(0).eventContentFile.url);
        // Together with the next line this shows the category chain was saved as 3, then 5, then
        // 6, taken from the events' parents.
        assertEquals(6, store.findCategoriesWithFatherId(5).get(0).id);
        assertEquals(5, store.findCategoriesWithFatherId(3).get(0).id);
        // Files are stored in first-use order with no duplicates: 11 and 12 from the first event,
        // 21 from its categories, then only 13 from the second event, which reuses 12 and 21.
        assertEquals(Arrays.asList(11, 12, 21, 13), fileIds());

        // Deleting the first event drops only file 11. Thumbnail 12, image 21 and category 5 are
        // still used by the remaining event.
        store.deleteEvent(gol, engine.eventParentsArray(gol));
        assertFalse(store.existsEvent(gol));
        assertTrue(store.existsEvent(entrevista));
        assertEquals(Arrays.asList(12, 21, 13), fileIds());
        assertEquals(1, store.findCategoriesWithFatherId(3).size());

        // Once the last event referring to them is gone, every file and both categories are
        // removed.
        store.deleteEvent(entrevista, engine.eventParentsArray(entrevista));
        assertEquals(Collections.emptyList(), fileIds());
        assertEquals(0, store.findCategoriesWithFatherId(3).size());
        assertEquals(0, store.findCategoriesWithFatherId(5).size());
    }

    private List<Integer> fileIds() {
        List<Integer> ids = new ArrayList<>();
        for (TWFile file : store.getFiles()) {
            ids.add(file.id);
        }
        return ids;
    }

    @Test
    public void clicksAreCountedPerObjectAndType() {
        // Two clicks for EVENT and one for CATEGORY on the same object id 7 must land in separate
        // rows.
        store.incrementClicks(7, ClickType.EVENT.getIndex());
        store.incrementClicks(7, ClickType.EVENT.getIndex());
        store.incrementClicks(7, ClickType.CATEGORY.getIndex());
        SQLiteDatabase db = store.acquireDatabase();
        Cursor cursor = db.rawQuery("SELECT TYPE, CLICKS FROM Clicks WHERE _ID = ? ORDER BY TYPE", new String[]{"7"});
        List<String> clicks = new ArrayList<>();
        while (cursor.moveToNext()) {
            clicks.add(cursor.getInt(0) + "=" + cursor.getString(1));
        }
        cursor.close();
        store.releaseDatabase();
        // Ordered by TYPE, EVENT has index 1 and CATEGORY has index 3. The repeated count reads
        // back as "2.0" text, while a single count reads as "1".
        assertEquals(Arrays.asList("1=2.0", "3=1"), clicks);
    }
}
