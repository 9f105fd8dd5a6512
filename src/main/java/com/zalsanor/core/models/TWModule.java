package com.zalsanor.core.models;

import android.content.Context;
import android.support.annotation.Nullable;

import com.zalsanor.core.apis.SQLUtils;
import com.zalsanor.core.enums.ModuleTypeBase;
import com.zalsanor.core.structures.CarruselInfo;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.HierarchyClassUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * The class that represents an Event module.
 */
@Parcel
public class TWModule extends TWMediaContent implements ModuleImageText {

    /**
     * The number of the module type
     */
    int moduleTypeNumber;
    /**
     * The module size
     */
    public String size = "";
    /**
     * The carousel info of the module
     */
    public CarruselInfo carruselInfo;
    /**
     * Indicates if module is featured
     */
    public boolean destacado = false;
    /**
     * The ID of the product to launch
     */
    public int launchProductoId = -1;
    /**
     * The Position of module.
     */
    public int position;
    /**
     * Indicates if the module requires internet.
     */
    boolean moduleRequiredInternet;
    /**
     * The Module icon image id to identify it in the list.
     */
    public int imageIconId;

    /**
     * Instantiates a new TW Module used by parceler. Required to work.
     *
     * @param id The module ID
     */
    @ParcelConstructor
    public TWModule(int id) {
        this(id, 0);
    }

    /**
     * Instantiates a new TW Module with a module type number.
     *
     * @param id         The module ID
     * @param moduleType the module type
     */
    public TWModule(int id, int moduleType) {
        super();
        this.id = id;
        this.moduleTypeNumber = moduleType;
    }

    /**
     * Instantiates a new module with all its parameters.
     *
     * @param id                   The module ID
     * @param name                 The name of the module
     * @param subName              The subname of the module
     * @param position             The position of the module
     * @param moduleRequiredInternet Indicates if the module requires internet
     * @param iconImageId          The module icon image
     * @param moduleType           The module type
     * @param tagE                 Tags, not stored
     * @param tagN                 Tags, not stored
     */
    public TWModule(int id, String name, String subName, int position, boolean moduleRequiredInternet, int iconImageId, ModuleTypeBase moduleType, String[] tagE, String[] tagN) {

        super();
        this.id = id;
        this.name = name;
        this.subName = subName;

        this.position = position;
        this.moduleRequiredInternet = moduleRequiredInternet;
        this.imageIconId = iconImageId;
        this.moduleTypeNumber = moduleType.typeNumber;

        this.size = "";

    }

    /**
     * Info of the object in any context
     *
     * @return The table's SQL information
     */
    public static String tableInformation() {
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + "(" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_ID INT, " +
                "NAME TEXT, " +
                "DESCRIPTION TEXT, " +
                "HASHTAG TEXT, " +
                "TAGV TEXT," +
                "TAGG TEXT," +
                "TAGC TEXT," +
                "TAGN TEXT," +
                "TAGE TEXT, " +
                "CONDITION TEXT, " +
                "POSITION INT, " +
                "MODULEREQUIREDINTERNET INT, " +
                "MODULETYPE INT, " +
                "CONTENTID INT, " +
                "COUNTREFERENCE INT)";
    }

    /**
     * Get the table name
     *
     * @return the table name
     */
    public static String getTableName() {
        return "MODULES";
    }

    /**
     * A comparer of modules comparing by positions
     */
    public static class ModuleComparator implements Comparator<TWModule> {

        @Override
        public int compare(TWModule tw1, TWModule tw2) {
            return tw1.position - tw2.position;
        }
    }

    /**
     * Get the icon file of the module
     *
     * @return The icon file
     */
    public TWFile getIconFile() {

        if (carruselInfo != null && carruselInfo.carruselItems != null && carruselInfo.carruselItems.size() > 0) {
            return carruselInfo.carruselItems.get(0).file;
        } else {
            return null;
        }
    }

    /**
     * Gets sql insert command to insert a new module in the database.
     *
     * @return The SQL insert command
     */
    public String insert() {

        String moduleRequiredInternetStr = SQLUtils.booleanToInt(moduleRequiredInternet) + "";

        return "INSERT INTO MODULES(" +
                "_ID, " +
                "NAME, " +
                "DESCRIPTION, " +
                "HASHTAG, " +
                "TAGV," +
                "TAGG," +
                "TAGC, " +
                "CONDITION, " +
                "POSITION, " +
                "MODULEREQUIREDINTERNET, " +
                "MODULETYPE, " +
                "CONTENTID, " +
                "COUNTREFERENCE) VALUES (" +
                id + ", \"" +
                objectToString(name) + "\", \"" +
                objectToString(subName) + "\", \"" +
                objectToString(hashTag) + "\", \"" +
                objectToString(SQLUtils.arrayToString(toArray(getTagsViewed()))) + "\", \"" +
                objectToString(SQLUtils.arrayToString(toArray(getSavedTags()))) + "\", \"" +
                objectToString(SQLUtils.arrayToString(toArray(getSharedTags()))) + "\", \"" +
                objectToString(condition) + "\"," +
                position + "," +
                moduleRequiredInternetStr + "," +
                moduleTypeNumber + "," +
                imageIconId + ",1)";
    }

    /**
     * Get the object String value, with double quotes escaped for SQL
     *
     * @param value the object value
     * @return the value
     */
    private String objectToString(String value) {
        return value == null
                ? ""
                : value.replace("\"", "\"\"");
    }

    @Override
    public List<TWFile> mediaContents() {
        List<TWFile> files = new ArrayList<>();

        if (getIconFile() != null) {
            files.add(getIconFile());
        }

        return files;
    }

    @Override
    public void downloadMediaContents(Config configPaths) {
        for (TWFile file : mediaContents()) {
            file.downloadFile(configPaths);
        }
    }

    /**
     * Gets sql update command to update a module in the database.
     *
     * @return The SQL update command
     */
    public String update() {
        String moduleRequiredInternetStr = SQLUtils.booleanToInt(moduleRequiredInternet) + "";

        return "UPDATE MODULES SET " +
                "NAME = \"" + objectToString(name) + "\" , " +
                "DESCRIPTION = \"" + objectToString(subName) + "\" , " +
                "HASHTAG = \"" + objectToString(hashTag) + "\" , " +
                "TAGV = \"" + objectToString(SQLUtils.arrayToString(toArray(getTagsViewed()))) + "\" , " +
                "TAGG = \"" + objectToString(SQLUtils.arrayToString(toArray(getSavedTags()))) + "\" , " +
                "TAGC = \"" + objectToString(SQLUtils.arrayToString(toArray(getSharedTags()))) + "\" , " +
                "CONDITION = \"" + objectToString(condition) + "\" , " +
                "POSITION = " + position + " , " +
                "MODULEREQUIREDINTERNET = " + moduleRequiredInternetStr + " , " +
                "MODULETYPE = " + moduleTypeNumber +
                " WHERE _ID = " + id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getImage() {

        TWFile file = getIconFile();

        if (file != null) {
            return file.url;
        } else {
            return null;
        }
    }

    @Override
    public int getModuleId() {
        return id;
    }

    /**
     * Get the module type from the type number
     *
     * @param ctx The application context
     * @return The module type
     */
    @Nullable
    public ModuleTypeBase getModuleType(Context ctx) {
        return HierarchyClassUtils.getModuleType(ctx, moduleTypeNumber);
    }
}
