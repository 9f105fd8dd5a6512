/*
 * Maps one row of the USERS table to fields through ORMLite annotations, with the column names
 * kept as constants. The class holds data only.
 */
package com.zalsanor.core.models;

import android.support.annotation.Nullable;

import com.zalsanor.core.enums.GenreType;
import com.zalsanor.core.enums.RegisterState;
import com.zalsanor.core.enums.RegisterType;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "USERS")
public class TWUser {

    public static final String BD_TABLE_USERS = "USERS";
    private static final String BD_FIELD_ID = "ID";
    private static final String BD_FIELD_EMAIL = "EMAIL";
    public static final String BD_FIELD_GENRE = "GENRE";
    public static final String BD_FIELD_AGE = "AGE";
    public static final String BD_FIELD_STATE = "STATE";
    public static final String BD_FIELD_PICTURE = "PICTURE";
    public static final String BD_FIELD_USERVIEWER = "USERVIEWER";
    private static final String BD_FIELD_USERNAME = "NAME";
    private static final String BD_FIELD_ORIGIN = "ORIGEN";
    private static final String BD_FIELD_USERID = "USERID";
    private static final String BD_FIELD_PROFILE = "PROFILE";

    @DatabaseField(columnName = BD_FIELD_USERID, canBeNull = false)
    public String userId;

    /**
     * Set by the database when the row is created, so it is not assigned by hand before an insert.
     */
    @DatabaseField(columnName = BD_FIELD_ID, generatedId = true)
    public int id;

    @DatabaseField(columnName = BD_FIELD_EMAIL, canBeNull = false)
    public String email;

    /**
     * ENUM_INTEGER stores an enum by its ordinal position, so reordering or inserting GenreType
     * constants changes how existing rows read back; the same holds for registerState and
     * registerType.
     */
    @DatabaseField(columnName = BD_FIELD_GENRE, dataType = DataType.ENUM_INTEGER)
    @Nullable
    public GenreType genre;

    @DatabaseField(columnName = BD_FIELD_AGE)
    @Nullable
    public Integer age;

    @DatabaseField(columnName = BD_FIELD_STATE, dataType = DataType.ENUM_INTEGER, canBeNull = false)
    public RegisterState registerState;

    @DatabaseField(columnName = BD_FIELD_PICTURE)
    @Nullable
    public String picture;

    @DatabaseField(columnName = BD_FIELD_USERVIEWER)
    @Nullable
    public String userViewer;

    @DatabaseField(columnName = BD_FIELD_USERNAME, canBeNull = false)
    public String userName;

    /**
     * Stored in the column ORIGEN, which differs from the field and constant names, so
     * hand-written queries must use that column name.
     */
    @DatabaseField(columnName = BD_FIELD_ORIGIN, canBeNull = false, dataType = DataType.ENUM_INTEGER)
    public RegisterType registerType;

    @DatabaseField(columnName = BD_FIELD_PROFILE)
    @Nullable
    public String profile;
}
