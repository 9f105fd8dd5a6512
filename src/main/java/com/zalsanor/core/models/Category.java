/*
 * Models a category that is stored in the CATEGORIES table by building CREATE, INSERT and UPDATE
 * statements as strings. Text values are wrapped in double quotes with inner quotes doubled, a
 * null hierarchy type is written as 0, and the parent supplies the hierarchy type and reference
 * columns. Its media list holds the icon file when one has been set, and downloading asks each
 * listed file to download itself.
 */
package com.zalsanor.core.models;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.apis.SQLUtils;
import com.zalsanor.core.enums.HierarchyType;
import com.zalsanor.core.structures.initialJSON.Parent;
import com.zalsanor.core.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class Category extends ChildObject {

    public int imageIconId;

    public int order;

    public TWFile iconFile;

    @SerializedName("isProgram")
    public boolean isProgram;

    @SerializedName("Parent")
    public Parent parent;

    public static String tableInformation(){
        // ID is an autoincrement row key, while _ID stores this object's id field; update matches
        // rows on _ID, not on ID.
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + "(" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "_ID INT, "+
                "NAME TEXT, "+
                "SUBNAME TEXT, "+
                "POSITION INT, "+
                "HASHTAG TEXT, "+
                "CONTENTID INT, "+
                "HIERARCHYTYPE INT, "+
                "HIERARCHYREFERENCE INT, "+
                "ISPROGRAM INT , "+
                "COUNTREFERENCE INT"+
                ")";
    }

    public static String getTableName(){
        return "CATEGORIES";
    }

    public Category () {

    }

    /**
     * The contentID argument is stored as imageIconId and position as order, which fill the
     * CONTENTID and POSITION columns.
     */
    public Category (int id, String cathegoryName, String cathegorySubName, String hashtag, int position, int contentID, Parent parent, boolean isProgram) {
        this.id = id;
        this.name = cathegoryName;
        this.subName = cathegorySubName;
        this.hashTag = hashtag;
        this.order = position;
        this.imageIconId = contentID;
        this.parent = parent;
        this.isProgram = isProgram;
    }

    public String insert(){
        // Text columns pass through objectToString, so a null name is written as an empty quoted
        // string; numeric fields are concatenated directly.
        String insertClause = "INSERT INTO "+getTableName()+"(_ID ,NAME, SUBNAME , POSITION , HASHTAG , CONTENTID, HIERARCHYTYPE, HIERARCHYREFERENCE , ISPROGRAM , COUNTREFERENCE) " +
                "VALUES ("+ id +", \""+ objectToString(name) +"\", \""+ objectToString(subName)+"\","+ order +", \""+ objectToString(hashTag)+"\",";
        int isprogram = SQLUtils.booleanToInt(isProgram);
        // parent is dereferenced here, so a null parent throws NullPointerException;
        // COUNTREFERENCE is always written as 1. For example, icon 5, hierarchy ordinal 2,
        // reference 7 and isProgram true append 5,2,7,1,1).
        insertClause +=  imageIconId + ","+ objectToInt(parent.type)+","+parent.reference + "," +isprogram+",1)";
        return insertClause;
    }

    public void setIconFile(TWFile file) {
        this.iconFile = file;
    }

    @Override
    public List<TWFile> mediaContents() {
        // A new list each call, empty until iconFile is set through setIconFile or direct
        // assignment.
        List<TWFile> files = new ArrayList<>();
        if (iconFile != null) {
            files.add(iconFile);
        }
        return files;
    }

    @Override
    public void downloadMediaContents(Config config) {
        for (TWFile mediaContent: mediaContents()) {
            mediaContent.downloadFile(config);
        }
    }

    /**
     * Builds an UPDATE for rows whose _ID equals id; COUNTREFERENCE is left unchanged, and parent
     * must be non-null just as in insert.
     */
    public String update(){

        String insertClause = "UPDATE "+getTableName()+" SET NAME = \""+ objectToString(name) +"\" , " +
                "SUBNAME = \""+objectToString(subName)+"\" , "+
                "POSITION = "+order+" , " +
                "HASHTAG = \""+objectToString(hashTag)+"\" , ";

        // CONTENTID takes imageIconId, and the hierarchy columns come from the parent's type
        // ordinal and reference.
        insertClause +=

                "CONTENTID = "+imageIconId+" , " +
                "HIERARCHYTYPE = "+objectToInt(parent.type) +" , "+
                "HIERARCHYREFERENCE = "+parent.reference+" , "+
                "ISPROGRAM = "+SQLUtils.booleanToInt(isProgram)+" "+
                "WHERE _ID = "+id;
        return insertClause;
    }

    /**
     * The enum is stored by ordinal, so reordering HierarchyType constants changes what stored
     * values mean; null maps to 0, the same value as the first constant.
     */
    private int objectToInt(HierarchyType type){
        return (type == null) ? 0 : type.ordinal();
    }

    // Values are embedded in double quotes, so inner quotes are doubled
    private String objectToString(String string){
        // For example, the text say "hi" becomes say ""hi"", and null becomes an empty string.
        return (string == null) ? "" : string.replace("\"", "\"\"");
    }

    /**
     * Returns the parent read from the JSON key Parent or passed to the full constructor.
     */
    @Override
    public Parent getParent() {
        return parent;
    }
}
