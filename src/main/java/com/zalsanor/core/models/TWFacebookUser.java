/*
 * Holds a social-network user's id, name, silhouette flag, picture and gender, and builds SQL text
 * to create the FacebookUsers table and insert one row. The constructor turns a null picture or
 * gender into an empty string. At insert, objectToString does the same for a null id or name and
 * doubles any embedded quotes.
 */
package com.zalsanor.core.models;

import com.zalsanor.core.apis.SQLUtils;

public class TWFacebookUser {

    private String userID;
    private String name;
    private boolean is_silhouette;
    private String picture = "";
    private String gender = "";

    public TWFacebookUser(String userID, String name, boolean is_silhouette, String picture, String gender) {
        this.userID = userID;
        this.name = name;
        this.is_silhouette = is_silhouette;
        this.picture = picture;
        this.gender = gender;

        // These defaults mean insert never writes null for picture or gender.
        if (this.picture == null) this.picture = "";
        if (this.gender == null) this.gender = "";
    }

    // [Object Table Structure]
    public static String tableInformation() {
        return "CREATE TABLE IF NOT EXISTS FacebookUsers(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USERID TEXT, " +
                "NAME TEXT," +
                "IS_SILHOUETTE INT, " +
                "PICTURE TEXT, " +
                "GENDER TEXT)";
    }
    // [END Table Information]

    // Insert
    public String insert() {
        StringBuilder SQL = new StringBuilder();

        // adding the values to the SQL Query
        SQL.append("INSERT INTO FacebookUsers");
        SQL.append("(USERID ,NAME ,IS_SILHOUETTE, PICTURE, GENDER) VALUES ");
        // Text columns are quoted and escaped, and the silhouette flag is converted to an int by
        // SQLUtils.booleanToInt.
        SQL.append("( \"" + objectToString(userID) + "\" ,\"" + objectToString(name) + "\" ," + SQLUtils.booleanToInt(is_silhouette) + " ,\"" + objectToString(picture) + "\" ,\"" + objectToString(gender) + "\")");

        return SQL.toString();
    }

    private String objectToString(String text) {
        // A name such as Al "Bo" becomes Al ""Bo"" inside the quoted SQL value.
        return (text == null)? "" : text.replaceAll("\"", "\"\"");
    }


}
