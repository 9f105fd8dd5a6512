/*
 * Stores events, categories, files, modules, tags and click counts in one SQLite database, and
 * keeps a COUNTREFERENCE on file and category rows so that a shared row is removed only when its
 * count falls to zero. Public methods wrap each unit of work in acquireDatabase and
 * releaseDatabase. These share an open-handle counter, so the connection opens on the first
 * acquire and closes on the last release. The private static helpers take that open handle and do
 * the row-level work. Writes go through writeEventToSQL and checkObjectChanges into updateEvent,
 * updateCategory and saveFile, and deletes go through deleteEvent into decrementReference. Reads
 * rebuild model objects with readEvent and readFile and then attach file rows by id.
 * evaluateCondition turns a tag expression into digits, resolves each '!' itself and evaluates the
 * rest with an expression library.
 */
package com.zalsanor.core.apis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.enums.HierarchyType;
import com.zalsanor.core.enums.TagType;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFacebookUser;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.models.TWObject;
import com.zalsanor.core.models.TWTag;
import com.zalsanor.core.structures.initialJSON.Parent;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.java.dev.eval.Expression;

/**
 * Reference-counted SQLite storage for events, categories, files, modules and tags.
 */

public class SQLUniqueUserManager  extends SQLiteOpenHelper {

    /**
     * Simple class name, usable as a log tag.
     */
    public static final String TAG = SQLUniqueUserManager.class.getSimpleName();

    /**
     * Subdirectory under the app's files directory where a database from older versions may still
     * sit; the constructor looks there for a file to move.
     */
    public static final String DATABASES = "/databases/";

    /**
     * Number of open handles on the database.
     */

    private int openCount = 0;

    /**
     * Path to the database file
     */

    private String databasePath = "";

    /**
     * Must we upgrade the database?
     */

    private boolean needsUpgrade;

    /**
     * SQLiteDatabase handle
     */

    private SQLiteDatabase database;

    /**
     * Context given to the constructor; it is also passed to the helper superclass and used to
     * locate the legacy database file.
     */
    protected Context context;

    public SQLUniqueUserManager(final Context frameworkContext, String inputAlternativePath) {
        // The prefix is joined to the file name with no separator added, so inputAlternativePath
        // must end with one: "/data/x/" gives "/data/x/uniqueUsersDB.db". Version 5 decides when
        // the helper calls onCreate or onUpgrade.
        super(frameworkContext, inputAlternativePath + "uniqueUsersDB.db", null, 5);
        context = frameworkContext;
        databasePath = inputAlternativePath;

        // Create the directory if it doesn't exist
        File dir = new File(databasePath);
        // The result is ignored: an existing or uncreatable directory does not stop construction,
        // and any failure shows up only when the database is opened.
        dir.mkdirs();

        // Do we need to mve the database from older versions?
        File frameworkDatabase = new File(frameworkContext.getFilesDir().getPath() + DATABASES + "uniqueUsersDB.db");
        // A database left at the old location is moved into the new directory.
        if (frameworkDatabase.exists()) {
            File newLocation = new File(databasePath + "uniqueUsersDB.db");
            // renameTo returns false when the move fails, for example across file systems. The
            // flag is therefore set only when the file really reached the new path; otherwise the
            // old file stays where it was.
            needsUpgrade = frameworkDatabase.renameTo(newLocation);
        }

    }

    // Thread-safe database handling

    final synchronized SQLiteDatabase acquireDatabase() {
        // Every call must be matched by exactly one releaseDatabase on the same instance. Both
        // methods are synchronized on this object, so the counter and the shared handle change
        // together. Only the first acquire (count 0 to 1) opens the connection; nested or
        // concurrent callers reuse that same handle.
        openCount++;

        if(openCount == 1) {
            // Open the database

                database = SQLiteDatabase.openDatabase(databasePath + "uniqueUsersDB.db", null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            // The moved file is opened directly first so that the upgrade hook runs against it
            // once. The flag is then cleared so later first acquires skip this step.
            if (needsUpgrade) {
                onUpgrade(database, 4, 5);
                needsUpgrade=false;
            }
            // The direct handle is closed before the helper opens its own, so only one connection
            // to this path stays open.
            database.close();

                // getWritableDatabase runs onCreate for a new file, or onUpgrade when the stored
                // version is below 5, and returns the handle that all callers share.
                database = getWritableDatabase();
        }
        return database;
    }

    final synchronized void releaseDatabase() {
        openCount--;
        // The connection closes only when the last holder releases it. A release without a
        // matching acquire would leave the count out of step with the handle.
        if(openCount == 0) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Sets the locale this connection uses for LOCALIZED collation, before any table exists.
        database.setLocale(new Locale("es", "ES"));
        String table;
        // Each model class supplies its own CREATE statement. The helper calls onCreate only for a
        // new file, so the tables are built once.
        table = Event.tableInformation();
        database.execSQL(table);

        table =   Category.tableInformation();
        database.execSQL(table);

        table =   TWFile.tableInformation();
        database.execSQL(table);

        table =   TWTag.tableInformation();
        database.execSQL(table);

        table =   TWModule.tableInformation();
        database.execSQL(table);

        // A queue of URLs keyed by an autoincrement ID; deleteQueueEntry removes rows by that ID.
        table =   "CREATE TABLE IF NOT EXISTS QueueBackendComunicator(ID INTEGER PRIMARY KEY AUTOINCREMENT, URL TEXT)";
        database.execSQL(table);

        table =   TWFacebookUser.tableInformation();
        database.execSQL(table);

        // Click counters keyed by object id and TYPE. CLICKS is TEXT, and incrementClicks parses
        // it and rewrites it as a number.
        table =  "CREATE TABLE IF NOT EXISTS Clicks(ID INTEGER PRIMARY KEY AUTOINCREMENT, _ID INT, TYPE INT, CLICKS TEXT)";
        database.execSQL(table);
    }


    // Upgrade the database from version 3 or older, removing TAGN and TAGE fields

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // Rebuilds the events table without TAGN and TAGE. The ALTER TABLE used here only renames
        // the table, so the columns are removed by copying into a fresh table. This runs only when
        // oldVersion is at most 3 and newVersion is at most 4.
        if (newVersion <= 4 && oldVersion <= 3) {

            // The table this statement creates must be named EVENTS and must contain every kept
            // column, because the INSERT below targets EVENTS with the old column list.
            String createEventsTableQuery = Event.tableInformation();

            // backup tablename
            String oldTableName = "EVENTS";

            // Fields to delete
            String[] deletefieldsFromEvent = {"TAGN", "TAGE"};

            // Filled with every column of the old table, then cut down to the ones being kept.
            // Example: _ID, NAME, TAGN, TAGE, TAGV becomes _ID, NAME, TAGV.
            List<String> commonColumnsOldAndNew = new ArrayList<String>();
            //obtain all existing columns in the old table
            String query = "pragma table_info(" + oldTableName + ");";
            Cursor cursor = database.rawQuery(query, null);
            // Collect the existing table column names
            while (cursor.moveToNext()) {
                commonColumnsOldAndNew.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
            // Delete fields to delete of the list of Fields
            commonColumnsOldAndNew.removeAll(Arrays.asList(deletefieldsFromEvent));

            //Alter table
            database.execSQL("ALTER TABLE " + oldTableName + " RENAME TO "  + oldTableName + "_old;");
            // Create the new events table
            database.execSQL(createEventsTableQuery);

            // The same comma list names both the target and the source columns, so each value
            // lands in its matching column, e.g. "INSERT INTO EVENTS(_ID,NAME) SELECT _ID,NAME
            // FROM EVENTS_old".
            String result = TextUtils.join(",", commonColumnsOldAndNew);

            // Populate new table
            database.execSQL("INSERT INTO " + oldTableName + "(" + result + ") SELECT " + result + " FROM " + oldTableName + "_old;");

            // Delte old table
            database.execSQL("DROP TABLE " + oldTableName + "_old;");
        }

    }
    // Database maintainance


    /**
     * Delete an event
     *
     * @param event      Event
     * @param categories List of categories to decrement
     */

    public void deleteEvent(final Event event, final List<Category> categories) {
        // writeEventToSQL does not store events whose parent type is NONE, so nothing is deleted
        // or decremented for them here.
        if (event.parent.type != HierarchyType.NONE) {
            SQLiteDatabase db = acquireDatabase();

            // Decrement the content & thumbnail and delete them if needed
            if (recordExists(TWFile.getTableName(), "_ID", event.eventContentId, db))
                deleteFileIfUnreferenced(event.eventContentId, db);
            // The thumbnail is handled the same way as the content above: a reference is dropped
            // only when the file row exists, and the row is deleted once its count reaches 0.
            if (recordExists(TWFile.getTableName(), "_ID", event.eventThumbnailId, db))
                deleteFileIfUnreferenced(event.eventThumbnailId, db);

            // Delete the event
            String where = "_ID ='" + event.id + "'";
            // The event row has no count of its own and is removed outright. Each call decrements
            // the files and categories again, so it must be made once per stored event.
            db.delete(Event.getTableName(), where, null);

            // Decrement the parent categories and delete if needed
            for (Category category : categories) {
                // Each parent category loses one reference. At 0, its icon reference is dropped
                // and its row is deleted. Example: a category with count 2 drops to 1 on the first
                // delete and is removed on the second.
                if (decrementReference(Category.getTableName(), category.id, db) == 0) {
                    // Delete the icon if not referenced
                    if (recordExists(TWFile.getTableName(), "_ID", category.imageIconId, db))
                        deleteFileIfUnreferenced(category.imageIconId, db);

                    // Delete the category itself
                    where = "_ID ='" + category.id + "'";
                    db.delete(Category.getTableName(), where, null);
                }
            }
            // Released inside the branch, matching the acquire above.
            releaseDatabase();
        }
    }

    /**
     * Runs inside the caller's acquire/release pair. getIntField returns 0 when the event row is
     * missing, so every non-zero id then counts as changed.
     */
    private static void updateEvent(Event event, SQLiteDatabase database) {

        // Check the event media content identifier

        int oldId = getIntField(Event.getTableName(), "CONTENTID", event.id, database);
        // A changed content id drops one reference from the old file and saves the new file. An
        // unchanged id leaves both counts alone, so rewriting the same event does not inflate
        // them.
        if (oldId != event.eventContentId) {
            deleteFileIfUnreferenced(oldId, database);
            saveFile(event.eventContentFile, database);
        }

        // Check the event media thumbnail identifier

        oldId = getIntField(Event.getTableName(), "THUMBNAILID", event.id, database);
        // Same swap for the thumbnail file.
        if (oldId != event.eventThumbnailId) {
            deleteFileIfUnreferenced(oldId, database);
            saveFile(event.eventThumbnailFile, database);
        }

        // The event's own UPDATE statement runs after its file rows have been adjusted.
        database.execSQL(event.update());
    }

    /**
     * A null file is skipped. An existing row gains one reference and has its fields rewritten; a
     * new row gets whatever count file.insert() writes.
     */
    private static void saveFile(TWFile file, SQLiteDatabase database) {
        if (file != null) {
            if (recordExists(TWFile.getTableName(), "_ID", file.id, database)) {
                incrementReference(TWFile.getTableName(), file.id, database);
                database.execSQL(file.update());
            } else {
                database.execSQL(file.insert());
            }
        }
    }

    /**
     * Category counterpart of updateEvent: the icon id is kept in the CONTENTID column, and its
     * file row is swapped when the id changes.
     */
    private static void updateCategory(Category category, SQLiteDatabase database) {

        // Check the category icon identifier

        int oldId = getIntField(Category.getTableName(), "CONTENTID", category.id, database);
        if (oldId != category.imageIconId) {
            deleteFileIfUnreferenced(oldId, database);
            saveFile(category.iconFile, database);
        }

        database.execSQL(category.update());
    }

    /**
     * The value is converted with String.valueOf and bound as an argument, so ints and strings are
     * matched the same way. Returns true when at least one row matches.
     */
    private static boolean recordExists(String tableName, String field, @NonNull Object value, SQLiteDatabase database) {
        boolean bExists = false;

        // Construct the query
        String where = field + "=?";
        String[] whereArgs = new String[]{
                String.valueOf(value)
        };

        Cursor cursor = database.query(tableName, null, where, whereArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            bExists = true;
        }

        if (cursor != null) {
            cursor.close();
        }
        return bExists;
    }

    /**
     * When no row has that _ID, the UPDATE changes nothing and raises no error.
     */
    private static void incrementReference(String tableName, int id, SQLiteDatabase database) {

        // Build the query
        String sql = "UPDATE " + tableName + " SET COUNTREFERENCE = COUNTREFERENCE + 1 WHERE _ID = '" + id + "'";

        // Run the query
        database.execSQL(sql);
    }

    /**
     * Returns the count read back after the update, and a missing row reads as 0. Example: 2
     * becomes 1 and returns 1; 1 becomes 0 and returns 0.
     */
    private static int decrementReference(String tableName, int id, SQLiteDatabase database) {
        // Build the query
        String sql = "UPDATE " + tableName + " SET COUNTREFERENCE = COUNTREFERENCE - 1 WHERE _ID = '" + id + "'";

        // Run the query
        database.execSQL(sql);

        return getIntField(tableName, "COUNTREFERENCE", id, database);
    }

    private static void deleteFileIfUnreferenced(int id, SQLiteDatabase database) {

        // The row is deleted only when the count is exactly 0. A missing row also reads as 0, and
        // the DELETE then matches nothing.
        if (decrementReference(TWFile.getTableName(), id, database) == 0) {
            database.delete(TWFile.getTableName(), "_ID = " + "\"" + id + "\"", null);
        }

    }

    /**
     * Reads one integer column from the first row with the given _ID, or returns 0 when there is
     * no such row.
     */
    private static int getIntField(String tableName, String field, int id, SQLiteDatabase database) {
        int bFound = 0;
        String where = "_ID ='" + String.valueOf(id) + "'";

        String[] params = new String[]{field};
        Cursor cursor = database.query(tableName, params, where, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            bFound = cursor.getInt(cursor.getColumnIndex(field));
        }

        if (cursor != null) {
            cursor.close();
        }
        return bFound;
    }




    // Tag access methods


    /**
     * Store an event's set of tags and their type
     *
     * @param tags Vector of tags (strings)
     */

    public void storeTags(@NonNull List<String> tags, TagType tagType) {
        // One handle covers the whole loop. Both the early return and the normal end release it,
        // so the open count stays balanced.
        SQLiteDatabase db = acquireDatabase();

        for (String tagString : tags) {
            if (tagString != null && tagString.compareTo("") != 0) {
                // Determine the tag type
                TWTag tag = new TWTag();
                tag.tag = tagString;
                // A leading '+' or '-' makes the tag a punctuation tag, whatever tagType was
                // passed. Punctuation tags are always inserted, even when the same text already
                // exists.
                if (tagString.charAt(0) == '+' || tagString.charAt(0) == '-')
                    tag.tagType = TagType.kTagTypePuntuacion;
                else if ((tagString.startsWith(">>") && tagType == TagType.kTagTypeGuardado) || (tagType == TagType.kTagTypeProfile && recordExists(TWTag.getTableName(), "TAGTYPE", TagType.kTagTypeProfile.getValue(), db))) {
                    // Guarded tag, or a profile tag already in the set: stop storing
                    releaseDatabase();
                    // Stops at the first such tag: tags earlier in the list stay stored and later
                    // ones are never processed. Example: ["a", ">>b", "c"] with kTagTypeGuardado
                    // stores only "a". With kTagTypeProfile, once any profile tag is in the table,
                    // the first non-punctuation tag ends the call.
                    return;
                } else {
                    tag.tagType = tagType;
                }

                // Add the tag to the database
                if (tag.tagType == TagType.kTagTypePuntuacion || !recordExists(TWTag.getTableName(), "TAG", tag.tag, db)) {
                    // Need an INSERT
                    db.execSQL(tag.insert());
                } else {
                    // Duplicated tag, just change type.
                    db.execSQL(tag.update());
                }
            }
        }
        releaseDatabase();
    }

    public void checkObjectChanges(TWObject twObject){
        // Handles Event, Category and TWModule, choosing the table by runtime type. An object is
        // rewritten only if a row with its id already exists; new objects are not inserted here.
        SQLiteDatabase database = acquireDatabase();
        String tableName = null;
        if (twObject instanceof Event){
            tableName = Event.getTableName();
        }
        else if(twObject instanceof  Category){
            tableName = Category.getTableName();
        }
        else if (twObject instanceof TWModule){
            tableName = TWModule.getTableName();
        }


        // Only objects already stored are updated
        if (recordExists(tableName, "_ID", twObject.id, database)) {
            if (twObject instanceof Event) {
                Event event = (Event) twObject;
                // Event database modifications
                updateEvent(event, database);
            }
            else if (twObject instanceof Category) {
                Category category = (Category) twObject;
                // Category modifications
                updateCategory(category, database);
            }
            else if (twObject instanceof TWModule) {
                TWModule module            = (TWModule) twObject;
                // The module branch follows updateCategory: the icon id in CONTENTID is compared,
                // and the file row is swapped when it changed.
                int      oldId = getIntField(TWModule.getTableName(), "CONTENTID", module.id, database);
                if (oldId != module.imageIconId) {
                    deleteFileIfUnreferenced(oldId, database);
                    saveFile(module.getIconFile(), database);
                }
                database.execSQL(module.update());
            }
        }

        releaseDatabase();
    }

    /**
     * Delete a queue entry
     *
     * @param id Queue entry identifier - the primary key in the table
     */

    final void deleteQueueEntry(int id) {
        // Removes one queue row by its ID; an id with no row changes nothing.
        String sql = "DELETE FROM QueueBackendComunicator WHERE ID = " + "\"" + id + "\"";
        // Open the database
        SQLiteDatabase db = acquireDatabase();

        // Exec SQl
        (db).execSQL(sql);
        releaseDatabase();
    }

    public List<TWFile> getFiles() {
        List<TWFile> files = new ArrayList<>();

        SQLiteDatabase db = acquireDatabase();

        // Reads every file row, in the order SQLite returns them.
        Cursor cursor = db.query(TWFile.getTableName(), null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while ((cursor.moveToNext())) {
                TWFile fileObject = readFile(cursor);
                files.add(fileObject);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        releaseDatabase();
        return files;
    }

    @NonNull
    private static TWFile readFile(Cursor cursor) {
        // Maps one file row. ISZIPCONTENT is stored as an integer flag and FILETYPE as the
        // EventType integer.
        int _id = cursor.getInt(cursor.getColumnIndex("_ID"));
        String filetag = cursor.getString(cursor.getColumnIndex("FILETAG"));
        boolean iszipcontent = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("ISZIPCONTENT")));
        int filetype       = cursor.getInt(cursor.getColumnIndex("FILETYPE"));
        return new TWFile(_id, filetag, iszipcontent, EventType.fromInt(filetype));
    }

    public List<Category> findCategoriesWithFatherId(int fatherId) {
        List<Category> categories = new ArrayList<>();

        SQLiteDatabase db = acquireDatabase();

        // Matches on HIERARCHYREFERENCE only, whatever the row's HIERARCHYTYPE is.
        String where = "HIERARCHYREFERENCE = '" + fatherId + "'";
        Cursor cursor = db.query(Category.getTableName(), null, where, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while ((cursor.moveToNext())) {
                //Extract data from cursor
                int _id = cursor.getInt(cursor.getColumnIndex("_ID"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String description = cursor.getString(cursor.getColumnIndex("SUBNAME"));
                int numberPosition = cursor.getInt(cursor.getColumnIndex("POSITION"));
                String hashtag = cursor.getString(cursor.getColumnIndex("HASHTAG"));
                int contentId = cursor.getInt(cursor.getColumnIndex("CONTENTID"));
                int hierarchyType = cursor.getInt(cursor.getColumnIndex("HIERARCHYTYPE"));
                Parent hierachy = new Parent();
                // HIERARCHYTYPE holds the enum ordinal, so a stored value outside the enum's range
                // throws here.
                hierachy.type = HierarchyType.values()[hierarchyType];
                hierachy.reference = cursor.getInt(cursor.getColumnIndex("HIERARCHYREFERENCE"));

                boolean isProgram = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("ISPROGRAM")));

                Category categoryObject = new Category(_id, name, description, hashtag, numberPosition, contentId, hierachy, isProgram);

                // Query for content file
                String whereCat = "_ID = '" + categoryObject.imageIconId + "'";
                // This query runs on the same handle while the outer cursor is still open. If no
                // file row has the icon id, the category gets no icon file.
                Cursor catcursor = db.query(TWFile.getTableName(), null, whereCat, null, null, null, null);
                if (catcursor != null && catcursor.getCount() > 0) {
                    if (catcursor.moveToNext()) {
                        TWFile fileIcon = readFile(catcursor);
                        categoryObject.setIconFile(fileIcon);
                    }
                }
                if (catcursor != null) {
                    catcursor.close();
                }
                // Add the category to the list
                categories.add(categoryObject);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        releaseDatabase();
        return categories;
    }

    public List<Event> findEventsWithFatherId(int fatherId) {
        // Sorts by timestamp by default.
        return findEventsWithFatherId(fatherId, true);
    }

    public List<Event> findEventsWithFatherId(int fatherId, boolean order) {
        List<Event> events = new ArrayList<>();
        SQLiteDatabase db = acquireDatabase();
        String[] params = new String[]{"HIERARCHYREFERENCE"};
        String where = params[0] + "=?";
        String[] whereArgs = new String[]{
                Integer.toString(fatherId)
        };
        Cursor cursor = db.query(Event.getTableName(), null, where, whereArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while ((cursor.moveToNext())) {
                // Each event then gets its content and thumbnail file rows, looked up by id; ids
                // with no row leave those fields unset.
                Event nsevent = readEvent(cursor);

                // Query for content file
                String whereEvent = "_ID = '" + nsevent.eventContentId + "'";
                Cursor eventcursor = db.query(TWFile.getTableName(), null, whereEvent, null, null, null, null);
                if (eventcursor != null && eventcursor.getCount() > 0) {
                    if (eventcursor.moveToNext()) {
                        TWFile eventcontent = readFile(eventcursor);
                        nsevent.setEventContentFile(eventcontent);
                    }
                }
                if (eventcursor != null) {
                    eventcursor.close();
                }


                // Query for the thumbnail
                String whereEventThumb = "_ID = '" + nsevent.eventThumbnailId + "'";
                Cursor eventThumbcursor = db.query(TWFile.getTableName(), null, whereEventThumb, null, null, null, null);
                if (eventThumbcursor != null && eventThumbcursor.getCount() > 0) {
                    if (eventThumbcursor.moveToNext()) {
                        TWFile eventThumb = readFile(eventThumbcursor);
                        nsevent.setEventThumbnailFile(eventThumb);
                    }
                }
                if (eventThumbcursor != null) {
                    eventThumbcursor.close();
                }


                // Add the event to the list
                events.add(nsevent);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        releaseDatabase();
        if (order) {
            // Sorting happens after the handle is released, because it needs only the list in
            // memory.
            Collections.sort(events,new Event.ComparatorTimestamp());
        }

        return events;
    }

    @NonNull
    private static Event readEvent(Cursor cursor) {
        int _id = cursor.getInt(cursor.getColumnIndex("_ID"));
        String eventName = cursor.getString(cursor.getColumnIndex("NAME"));
        String eventDescription = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
        int eventDateIn = cursor.getInt(cursor.getColumnIndex("START"));
        int eveneDateOut = cursor.getInt(cursor.getColumnIndex("END"));
        int eventType = cursor.getInt(cursor.getColumnIndex("EVENTTYPE"));
        // Decoded by ordinal, with the same range rule as the category reader.
        HierarchyType parentHierarchyType = HierarchyType.values()[cursor.getInt(cursor.getColumnIndex("HIERARCHYTYPE"))];
        int parentHierarchyReference = cursor.getInt(cursor.getColumnIndex("HIERARCHYREFERENCE"));
        int contentFileId = cursor.getInt(cursor.getColumnIndex("CONTENTID"));
        String extraInfo = cursor.getString(cursor.getColumnIndex("TEXTTAG"));
        boolean hasLikeButton = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("LIKEBUTTON")));
        ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("ASKBUTTON")));
        boolean allowsSharing = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("ALLOWSHARING")));
        int campaignRef = cursor.getInt(cursor.getColumnIndex("CAMPAIGNREF"));

        // Tag columns are decoded by SQLUtils.stringToArray. Arrays.asList gives fixed-size lists,
        // so adding to or removing from them throws.
        List<String> tagv = Arrays.asList(SQLUtils.stringToArray(cursor.getString(cursor.getColumnIndex("TAGV"))));
        List<String> tagg = Arrays.asList(SQLUtils.stringToArray(cursor.getString(cursor.getColumnIndex("TAGG"))));
        List<String> tagc = Arrays.asList(SQLUtils.stringToArray(cursor.getString(cursor.getColumnIndex("TAGC"))));

        String hashtag = cursor.getString(cursor.getColumnIndex("HASHTAG"));

        int thumbNailId = cursor.getInt(cursor.getColumnIndex("THUMBNAILID"));
        EventType dateType = EventType.fromInt(eventType);
        String condition = cursor.getString(cursor.getColumnIndex("CONDITION"));
        Parent hierarchy = new Parent();
        hierarchy.type      = parentHierarchyType;
        hierarchy.reference = parentHierarchyReference;
        Event nsevent = new Event(_id, eventName, eventDescription, eventDateIn, eveneDateOut, contentFileId, thumbNailId, extraInfo, hasLikeButton, allowsSharing, dateType, campaignRef, hierarchy, condition, 0, tagv, tagg, tagc, hashtag);
        // getColumnIndex returns -1 when the cursor has no such column; the timestamp then stays
        // as the constructor set it.
        int columnIndex = cursor.getColumnIndex("TIMESTAMP");
        if (columnIndex != -1) {
            long timestamp = cursor.getLong(columnIndex);
            nsevent.timestamp = timestamp;
        }
        return nsevent;
    }

    public List<TWTag> getTags() {
        List<TWTag> tags = new ArrayList<>();

        SQLiteDatabase db = acquireDatabase();

        Cursor cursor = db.query(TWTag.getTableName(), null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while ((cursor.moveToNext())) {
                TWTag fileObject = new TWTag();
                fileObject.tag     = cursor.getString(cursor.getColumnIndex("TAG"));
                // TAGTYPE is stored as an integer and mapped back with TagType.fromInteger.
                fileObject.tagType = TagType.fromInteger(cursor.getInt(cursor.getColumnIndex("TAGTYPE")));
                tags.add(fileObject);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        releaseDatabase();
        return tags;
    }


    public boolean existsEvent(@NonNull Event getEvent) {
        SQLiteDatabase db = acquireDatabase();
        // Checks by id only; the other fields are not compared.
        boolean exists = recordExists(Event.getTableName(), "_ID", getEvent.id, db);
        releaseDatabase();
        return exists;
    }


    public boolean evaluateCondition(@NonNull TWObject object) {
        return evaluateCondition(object.condition);
    }

    public boolean evaluateCondition(String strCondition) {

        // A null, empty or whitespace-only condition counts as met.
        if (strCondition == null || strCondition.replaceAll("\\s", "").length() == 0)
            return true;

        // Replace each tag name with 1 if it is stored, 0 otherwise
        String[]  matches = strCondition.split("[\\W]");
        // Splitting on non-word characters gives word tokens, plus empty strings between adjacent
        // separators, which are skipped. Every token, digits included, is looked up as a tag name.
        // Example: "vip & !guest" gives "vip" and "guest".
        for (String tag : matches) {
            if (tag.compareTo("") != 0) {
                // Each lookup acquires and releases its own handle.
                SQLiteDatabase db = acquireDatabase();

                boolean result = recordExists(TWTag.getTableName(), "TAG", tag, db);
                releaseDatabase();

                if (result == true) {
                    // The lookarounds replace whole tokens only, so tag "a" leaves "ab" alone.
                    // Tokens hold only word characters, so they go into the pattern unquoted.
                    // Example: with only "vip" stored, "vip & !guest" becomes "1 & !0".
                    strCondition = strCondition.replaceAll("(?<![\\w])" + tag + "(?![\\w])", "1");
                } else {
                    strCondition = strCondition.replaceAll("(?<![\\w])" + tag + "(?![\\w])", "0");
                }
            }
        }

        // Resolve negations, innermost first
        int loc = strCondition.lastIndexOf('!');
        // Negations are resolved from the last '!' backwards, so an inner one is already a digit
        // when an outer one is reached. Example: in "!(1 & !0)", "!0" is resolved first, giving
        // "!(1 & 1)".
        while (loc != -1) {
            int start = loc + 1;
            while (start < strCondition.length() && Character.isWhitespace(strCondition.charAt(start)))
                start++;
            // A '!' with nothing after it makes the whole condition false.
            if (start >= strCondition.length())
                return false;
            int end = start + 1;
            // A parenthesised operand runs to its matching ')', found by tracking depth. Any other
            // operand is one character, which after substitution is a 0 or 1.
            if (strCondition.charAt(start) == '(') {
                int depth = 1;
                while (end < strCondition.length() && depth > 0) {
                    char c = strCondition.charAt(end++);
                    if (c == '(') depth++;
                    else if (c == ')') depth--;
                }
            }
            boolean truth;
            try {
                // Only the operand is evaluated, and a result above 0 is true. Any error ends the
                // whole evaluation as false.
                truth = new Expression(strCondition.substring(start, end)).eval().intValue() > 0;
            } catch (Throwable e) {
                return false;
            }
            // "!x" is replaced by the inverted digit: a true operand gives "0" and a false one
            // gives "1".
            strCondition = strCondition.substring(0, loc) + (truth ? "0" : "1") + strCondition.substring(end);
            loc = strCondition.lastIndexOf('!');
        }

        try {
            // Evaluates the expression left once every '!' has been resolved; a positive value
            // means the condition holds.
            int pos = new Expression(strCondition).eval().intValue();
            return pos > 0;

        } catch (Throwable e) {
            // Something went wrong - fail
            return false;
        }
    }



    /**
     * Increment the number of clicks for an object
     *
     * @param id    Object id
     * @param type  Object type.
     */

    final void incrementClicks(int id, int type) {
        // Fetch the current number of clicks

        SQLiteDatabase db = acquireDatabase();

        // Construct and run the query
        Cursor cursor = db.query("Clicks", null, "_ID = ? AND TYPE = ?", new String[]{String.valueOf(id), String.valueOf(type)}, null, null, null);


        // Holds the current count for this id and TYPE pair, or null when no row exists yet.
        String strClicks = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            strClicks = cursor.getString(cursor.getColumnIndex("CLICKS"));
        }

        // Close the cursor
        if (cursor != null) {
            cursor.close();
        }

        // Increase or insert
        if (strClicks != null) {
            // Increase on 1
            Double old = Double.valueOf(strClicks);
            // CLICKS is parsed as a Double, so a stored "1" is rewritten as "2.0", then "3.0".
            Double newV = old + 1.0;
            String newStr = String.valueOf(newV);
            // Execute the update
            ContentValues cv = new ContentValues();
            cv.put("CLICKS", newStr);
            db.update("Clicks", cv, "_ID = ? AND TYPE = ?", new String[]{String.valueOf(id), String.valueOf(type)});
        } else {
            // Insert new with value one
            ContentValues insertValues = new ContentValues();
            insertValues.put("_ID", id);
            insertValues.put("TYPE", type);
            insertValues.put("CLICKS", "1");
            // The first click for a pair inserts a row with "1".
            db.insert("Clicks", null, insertValues);
        }

        releaseDatabase();
    }


    public void writeEventToSQL(Event nsEvent, @NonNull BackOfficeRepository backOfficeRepository, TWSyncroEngine engine, @NonNull Config config) {

        // A null event does nothing.
        if (nsEvent != null) {

            // Store tags and it's content
            if (nsEvent.getSavedTags() != null && nsEvent.getSavedTags().size() > 0) {
                // Saved tags go to the repository passed in, not to this instance, with type
                // kTagTypeGuardado.
                backOfficeRepository.storeTags(nsEvent.getSavedTags(), TagType.kTagTypeGuardado);
            }

            // Download the media contents of the parent categories
            List<Category> categories = engine.eventParentsArray(nsEvent);
            // Media is downloaded for every parent category, even when the event itself is not
            // stored below.
            for(Category category: categories ){
                category.downloadMediaContents(config);
            }

            // Store the event if it's hierarchy has not NONE type
            if (nsEvent.parent.type != HierarchyType.NONE) {
                // Update or insert the current event
                SQLiteDatabase database = acquireDatabase();
                // For an existing event, updateEvent adjusts file counts only for changed ids. A
                // new event is inserted and each media file saved, which adds one reference to any
                // file row that already exists.
                if (recordExists(Event.getTableName(), "_ID", nsEvent.id, database)) {
                    updateEvent(nsEvent, database);
                } else {
                    database.execSQL(nsEvent.insert());
                    for (TWFile file : nsEvent.mediaContents()) {
                        saveFile(file, database);
                    }
                }

                // Update the event parent categories if they already exist, insert them otherwise
                for (Category category : categories) {
                    // An existing parent category gains one reference on every call, whether the
                    // event was new or updated, and then has its icon and fields rewritten. A new
                    // category is inserted and its media files saved.
                    if (recordExists(Category.getTableName(), "_ID", category.id, database)) {
                        incrementReference(Category.getTableName(), category.id, database);
                        updateCategory(category, database);
                    } else {
                        database.execSQL(category.insert());
                        for (TWFile file : category.mediaContents()) {
                            saveFile(file, database);
                        }
                    }
                }
               // Released inside the branch, matching the acquire above.
               releaseDatabase();
            }
        }
    }


    public List<Event> findEventsWithType(int type) {
        List<Event> events = new ArrayList<>();
        SQLiteDatabase db = acquireDatabase();
        String where = "EVENTTYPE=?";
        String[] whereArgs = new String[]{String.valueOf(type)};

        // The type is bound as an argument, and the results are not sorted.
        Cursor cursor = db.query(Event.getTableName(), null, where, whereArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while ((cursor.moveToNext())) {
                Event nsevent = readEvent(cursor);

                // Query for content file
                String whereEvent = "_ID = '" + nsevent.eventContentId + "'";
                Cursor eventcursor = db.query(TWFile.getTableName(), null, whereEvent, null, null, null, null);
                if (eventcursor != null && eventcursor.getCount() > 0) {
                    if (eventcursor.moveToNext()) {
                        TWFile eventcontent = readFile(eventcursor);
                        nsevent.setEventContentFile(eventcontent);
                    }
                }
                if (eventcursor != null) {
                    eventcursor.close();
                }

                // Query for the thumbnail
                String whereEventThumb = "_ID = '" + nsevent.eventThumbnailId + "'";
                Cursor eventThumbcursor = db.query(TWFile.getTableName(), null, whereEventThumb, null, null, null, null);
                if (eventThumbcursor != null && eventThumbcursor.getCount() > 0) {
                    if (eventThumbcursor.moveToNext()) {
                        TWFile eventThumb = readFile(eventThumbcursor);
                        nsevent.setEventThumbnailFile(eventThumb);
                    }
                }
                if (eventThumbcursor != null) {
                    eventThumbcursor.close();
                }

                // Add the event to the list
                events.add(nsevent);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        releaseDatabase();

        return events;
    }

    public List<Event> findEventsWithTypeAndTexttag(int type, String texttag, String column) {
        SQLiteDatabase db = acquireDatabase();
        // type is an int, so the WHERE text holds only digits. column becomes the ORDER BY clause;
        // null leaves the order to SQLite.
        String where = "EVENTTYPE" + " = " + type;
        Cursor cursor = db.query(Event.getTableName(), null, where, null, null, null, column);
        List<Event> events = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while ((cursor.moveToNext())) {
                Event nsevent = readEvent(cursor);

                // Filtered in Java: only events whose trimmed TEXTTAG exactly equals texttag are
                // kept and have their files attached.
                if (nsevent.getExtraInfo().trim().equals(texttag)) {

                    // Query for content file
                    String whereEvent = "_ID = '" + nsevent.eventContentId + "'";
                    Cursor eventcursor = db.query(TWFile.getTableName(), null, whereEvent, null, null, null, null);
                    if (eventcursor != null && eventcursor.getCount() > 0) {
                        if (eventcursor.moveToNext()) {
                            TWFile eventcontent = readFile(eventcursor);
                            nsevent.setEventContentFile(eventcontent);
                        }
                    }
                    if (eventcursor != null) {
                        eventcursor.close();
                    }
                    // Query for the thumbnail
                    String whereEventThumb = "_ID = '" + nsevent.eventThumbnailId + "'";
                    Cursor eventThumbcursor = db.query(TWFile.getTableName(), null, whereEventThumb, null, null, null, null);
                    if (eventThumbcursor != null && eventThumbcursor.getCount() > 0) {
                        if (eventThumbcursor.moveToNext()) {
                            TWFile eventThumb = readFile(eventThumbcursor);
                            nsevent.setEventThumbnailFile(eventThumb);
                        }
                    }
                    if (eventThumbcursor != null) {
                        eventThumbcursor.close();
                    }
                    // Add the event to the list
                    events.add(nsevent);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        releaseDatabase();
        return events;
    }
}
