/*
 * Keeps TWUser rows in an OrmLite SQLite database. saveUser inserts a user whose id is not yet
 * stored, and otherwise marks the user ACTIVE and updates the row. getActiveUser returns the first
 * row whose STATE column is ACTIVE. SQLExceptions are caught and turned into false or null
 * results.
 */
package com.zalsanor.core.apis;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.zalsanor.core.enums.RegisterState;
import com.zalsanor.core.models.TWUser;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class SQLActiveUsersManager {

    public static final String DATABASE_NAME = "usersDB.db";
    private DatabaseHelper dbHelper;
    private static final String TAG = SQLActiveUsersManager.class.getSimpleName();

    /**
     * The folder is joined to the file name as-is, so it needs a trailing separator: "sub/" gives
     * "sub/usersDB.db", while "sub" gives "subusersDB.db".
     */
    public SQLActiveUsersManager(Context context, String databaseSubFolder){
        dbHelper = new DatabaseHelper(context, databaseSubFolder);
    }

    /**
     * A new user is inserted with the state it already has, and only an existing user is forced to
     * ACTIVE; returns false if any query throws.
     */
    final  boolean saveUser(@Nullable TWUser user){

        boolean result = false;

        try {

            TWUser userInDB = getUserById(user.id);

            if (userInDB == null){
                // add new
                dbHelper.getUserDao().create(user);
                result = true;
            }
            else {
                // update
                user.registerState = RegisterState.ACTIVE;
                result = updateUser(user);
            }

        } catch (SQLException e) {
            result = false;
        }

        return result;
    }

    final class DatabaseHelper extends OrmLiteSqliteOpenHelper {
        private final String TAG = SQLActiveUsersManager.class.getSimpleName();
        /**
         * Raising this version triggers onUpgrade with the old version on devices that already
         * have the database.
         */
        private final static int DATABASE_VERSION = 4;
        private Dao<TWUser, Integer> userDao = null;

        DatabaseHelper(Context context, String path) {
            super(context, path+DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db, ConnectionSource connSrc) {

            try {
                // A failure here is ignored, so the database opens without the USERS table.
                TableUtils.createTable(connSrc, TWUser.class);
            } catch (SQLException e) {
            }
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, ConnectionSource conn, int oldv, int newv) {

            // For example, oldv 2 runs all three ALTERs and then the UPDATE, oldv 3 runs only the
            // UPDATE, and oldv 4 runs nothing; an exception stops the remaining statements and is
            // swallowed.
            try {

                // each step falls through to the following ones up to the current version
                switch (oldv) {

                    case 1:

                    case 2:
                        db.execSQL("ALTER TABLE USERS ADD COLUMN AGE INT");
                        db.execSQL("ALTER TABLE USERS ADD COLUMN GENRE INT");
                        db.execSQL("ALTER TABLE USERS ADD COLUMN USERVIEWER TEXT");

                    case 3:
                        db.execSQL("UPDATE USERS SET PICTURE = NULL WHERE PICTURE = ''");
                }

            } catch (android.database.SQLException e) {
            }
        }

        /**
         * The DAO is created lazily and kept; if getDao throws, this returns null and the next
         * call tries again.
         */
        final Dao<TWUser, Integer> getUserDao() {
            if (null == userDao) {
                try {
                    userDao = getDao(TWUser.class);
                } catch (SQLException e) {
                }
            }
            return userDao;
        }
    }

    public boolean updateUser(@Nullable TWUser user){

        boolean result = false;

        try {

            // Returns the number of rows changed, so a user with no stored row gives 0 and a false
            // result.
            int updateResult = dbHelper.getUserDao().update(user);

            if (updateResult > 0){
                result = true;
            }

        } catch (SQLException e) {
            result = false;
        }

        return result;
    }

    @Nullable
    private TWUser getUserById(int userId){

        TWUser user = null;

        try {
            // queryForId returns null when no row has this id.
            user = dbHelper.getUserDao().queryForId(userId);
        } catch (SQLException e) {
            user = null;
        }

        return user;
    }

    @Nullable
    final TWUser getActiveUser(){

        TWUser activeUser = null;

        try {
            QueryBuilder<TWUser, Integer> queryBuilder = dbHelper.getUserDao().queryBuilder();
            // Matches the STATE column against ACTIVE; queryForFirst returns the first match or
            // null when no user is active.
            Where<TWUser, Integer> where = queryBuilder.where().eq("STATE", RegisterState.ACTIVE);

            String query = where.prepare().toString();
            activeUser = where.queryForFirst();
        } catch (SQLException e) {
            activeUser = null;
        }

        return activeUser;
    }
}
