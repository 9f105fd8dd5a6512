/*
 * Describes a downloadable piece of event media, identified by its id and url, and turns it into
 * SQL strings for the FILES table and into a local path. Instances come from getFileFromJson or
 * the constructors, which trim the url and set isZip. insert and update then build their
 * statements from the same fields. downloadFile uses hasRealContent, fileExists and
 * getFolderContentForFile to decide whether to fetch the url and where to put it, and getFullPath
 * gives the resulting location. All of these rely on saveAsModuleFile picking the same base
 * folder.
 */
package com.zalsanor.core.models;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.apis.SQLUtils;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;

import java.io.File;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The type Tw file.
 */
@Parcel
public class TWFile extends TWObject {

    private static final String TAG = TWFile.class.getSimpleName();

    /**
     * Indicates if should save as module file
     */
    public boolean saveAsModuleFile = false;

    /**
     * The constant BD_TABLE_FILES.
     */
    private static final String BD_TABLE_FILES = "FILES";

    /**
     * The Eventtype.
     */
    public EventType eventType;

    /**
     * The is zip indicate.
     */
    boolean isZip;

    /**
     * The Url.
     */
    @SerializedName(alternate = {"file_url"}, value = "Url")
    public String url;

    /**
     * Instantiates a new Tw file.
     */
    public TWFile() {
        // Default constructor required for Parcel
    }

    /**
     * Instantiates a new Tw file.
     * @param fileId    the file id
     * @param urlFile   the url
     * @param isZip     indicate if zip
     * @param eventtype the eventtype
     */
    public TWFile(int fileId, String urlFile, boolean isZip, EventType eventtype) {
        super();
        this.id = fileId;
        // A null url stays null; otherwise leading and trailing spaces are removed, so the stored
        // url and the file name built from it agree.
        if (urlFile != null) {
            this.url = urlFile.trim();
        }
        this.isZip = isZip;
        this.eventType = eventtype;
    }

    /**
     * Instantiates a new Tw file.
     * @param fileId    the file id
     * @param urlFile   the url
     * @param eventtype the eventtype
     */
    public TWFile(int fileId, String urlFile, EventType eventtype) {
        // isZip is derived from the url through ApplicationUtils.isZip instead of being passed in.
        this(fileId, urlFile, ApplicationUtils.isZip(urlFile), eventtype);
    }

    /**
     * Info of the object in any context
     * @return The table's SQL information
     */
    public static String tableInformation() {
        // ISZIPCONTENT holds 0 or 1, and FILETYPE holds the int from EventType.toInt, or 0 when
        // there is no type. insert sets COUNTREFERENCE to 1.
        return "CREATE TABLE IF NOT EXISTS " + BD_TABLE_FILES + "(" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_ID INT, " +
                "FILETAG TEXT, " +
                "ISZIPCONTENT INT, " +
                "FILETYPE INT," +
                "COUNTREFERENCE INT)";
    }

    /**
     * Get the table name
     * @return the table name
     */
    public static String getTableName() {
        return BD_TABLE_FILES;
    }

    /**
     * Obtains a new file from a JSON
     * @param json the JSON
     * @return the file
     */
    public static TWFile getFileFromJson(JSONObject json) {
        // optInt gives 0 and optString gives an empty string when a key is missing, so a JSON
        // without Id yields a file with id 0 rather than an exception.
        int fileId = json.optInt("Id");
        EventType eventType = EventType.fromInt(json.optInt("Type"));
        String urlContent = json.optString("Url");
        return new TWFile(fileId, urlContent, eventType);
    }

    /**
     * Gets sql insert command to insert a new file in the database.
     * @return The SQL insert command
     */
    public String insert() {
        String isZipStr = SQLUtils.booleanToInt(isZip) + "";

        // The url sits inside double quotes, so objectToString doubles any quote it contains; for
        // example the text say "hi" is stored as say ""hi"".
        return  "INSERT INTO " + BD_TABLE_FILES + "(" +
                "_ID , " +
                "FILETAG , " +
                "ISZIPCONTENT," +
                "FILETYPE," +
                "COUNTREFERENCE) VALUES (" +
                id + ", \"" +
                objectToString(url) + "\"," +
                isZipStr + "," +
                objectToInt(eventType) + ",1)";
    }

    /**
     * Gets sql update command to update a file in the database.
     * @return The SQL update command
     */
    public String update() {
        String isZipStr = SQLUtils.booleanToInt(isZip) + "";

        // Rows are matched on _ID, which holds the file id, not on the ID primary key.
        // COUNTREFERENCE is left unchanged.
        return "UPDATE " + BD_TABLE_FILES + " SET " +
                "FILETAG = \"" + objectToString(url) + "\" , " +
                "ISZIPCONTENT = " + isZipStr + " , " +
                "FILETYPE = " + objectToInt(eventType) +
                " WHERE _ID = " + id;
    }

    /**
     * Synchronously downloads a file from its url to its own directory inside the user dir
     * @param configPaths The configPaths instance to get some paths
     */
    public void downloadFile(Config configPaths) {
        // Skip files without type, thumbnails, non-downloadable content and already downloaded files
        if (eventType != null && eventType != EventType.THUMBNAIL
                && hasRealContent() && !fileExists(configPaths)) {
            // The target combines folder and name. For example, id 42 in the user folder with a
            // url ending in clip.mp4 gives the user folder path plus 42/42.mp4.
            String folder = getFolderContentForFile(configPaths);
            String fileName = getFileName();

            ApplicationUtils.downloadSync(url, folder, fileName);
        }
    }

    /**
     * Checks whether the file's folder already exists in its own dir.
     *
     * @param configPaths The configPaths instance to get some paths
     * @return boolean if file exists or not
     */
    private boolean fileExists(Config configPaths) {
        // The base folder must be chosen exactly as getFolderContentForFile chooses it, otherwise
        // a finished download is not found and is fetched again.
        String mediaPath = this.saveAsModuleFile ? configPaths.getModuleFilesPath() : configPaths.getUserFolderPath();
        File tempFolder = new File(mediaPath + this.id);
        // The presence of the id folder alone counts as downloaded; the file inside it is not
        // checked.
        return tempFolder.exists() && tempFolder.isDirectory();
    }

    /**
     * Determine if a file id is used to store a downloadable file
     *
     * @return true if the file has real (downloadable) content
     */
    public boolean hasRealContent() {
        // A null eventType passes every comparison and so returns true; downloadFile excludes null
        // separately.
        return eventType != EventType.URL &&
                eventType != EventType.STOPPER &&
                eventType != EventType.MICRO_EVENT &&
                eventType != EventType.LIVE_MESSAGE &&
                eventType != EventType.VIDEO_STREAMING;
    }

    /**
     * Get the extension of a file url
     * @param fileName the file url
     * @return The extension
     */
    private String getExtension(String fileName) {
        // Takes everything after the last dot, so clip.final.mp4 gives mp4. With no dot,
        // lastIndexOf gives -1, so the whole string is returned.
        return fileName == null
                ? null
                : fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
    }

    /**
     * Obtain the file name
     * @return The file name
     */
    public String getFileName() {
        // The name is the id plus the url's extension; for example, id 7 with a url ending in
        // photo.jpg gives 7.jpg.
        return id + "." + getExtension(url);
    }

    /**
     * Obtain the files path to save
     * @param configPaths The configPaths instance to get some paths
     * @return The files path
     */
    public String getFolderContentForFile(Config configPaths) {
        // The trailing slash lets getFullPath append the file name directly.
        if (this.saveAsModuleFile) {
            return configPaths.getModuleFilesPath() + id + "/";
        } else {
            return configPaths.getUserFolderPath() + id + "/";
        }
    }

    /**
     * Get the full path of a file
     * @param configPaths The configPaths instance to get some paths
     * @return The full path to the file
     */
    public String getFullPath(Config configPaths) {
        return getFolderContentForFile(configPaths) + getFileName();
    }

    /**
     * Transform an EventType object to the corresponding int
     * @param eventType the type
     * @return The integer
     */
    private int objectToInt(EventType eventType) {
        return eventType == null ? 0 : eventType.toInt();
    }

    /**
     * Get the object String value, with double quotes escaped for SQL
     * @param value the object value
     * @return the value
     */
    private String objectToString(String value) {
        // Trims before escaping, so insert and update store the url without surrounding spaces
        // even if it was assigned directly to the field.
        return value == null
                ? ""
                : value.trim().replace("\"", "\"\"");
    }

}
