/*
 * Builds raw SQL strings for a TAGS row holding a tag text, its type as an integer code and a
 * reference count. The static methods give the schema and table name, and the instance methods
 * build statements for this tag.
 */
package com.zalsanor.core.models;

import com.zalsanor.core.enums.TagType;

public class TWTag extends TWObject {

    public String tag;
    public TagType tagType;

    public static String tableInformation() {
        return "CREATE TABLE IF NOT EXISTS TAGS(ID INTEGER PRIMARY KEY AUTOINCREMENT, TAG TEXT, TAGTYPE INT,COUNTREFERENCE INT)";
    }

    public static String getTableName() {
        return "TAGS";
    }

    /**
     * A null tag is written as an empty string and a null type as 0; the reference count always
     * starts at 1.
     */
    public String insert() {
        return "INSERT INTO TAGS(TAG , TAGTYPE,COUNTREFERENCE) VALUES ( \""
                + objectToString(tag)
                + "\"," + objectToInt(tagType)
                + ",1)";
    }

    private int objectToInt(TagType tagType) {
        if (tagType == null) {
            return 0;
        } else {
            return tagType.getValue();
        }

    }

    private String objectToString(String stringValue) {
        return stringValue == null ? "" : stringValue;
    }

    public String update() {
        return "UPDATE TAGS SET TAGTYPE = \"" + tagType.getValue() + "\" WHERE TAG = \"" + tag + "\"";
    }

    public String deleteAll() {
        return "DELETE FROM TAGS";
    }

    public String deleteByTag(String tag) {
        return "DELETE FROM TAGS WHERE TAG = \"" + tag + "\"";
    }

}
