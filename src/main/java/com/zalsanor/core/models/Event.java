/*
 * Defines a timed event item that has a type, a parent, content and thumbnail files, sharing and
 * saving flags, and viewed, saved and shared tag lists. It builds SQL text for the EVENTS table
 * and a JSON object for the back office, and it can be parsed from JSON with the shared Gson
 * instance. The constructors all lead to the full constructor. That constructor calls setExtraInfo
 * and setEventType, which derive shouldSave and canShare, so those flags follow from extraInfo and
 * the type. Three comparators order events by campaign name, by newest timestamp or by start time.
 */
package com.zalsanor.core.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.apis.BackOfficeApiService;
import com.zalsanor.core.apis.SQLUtils;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.enums.HierarchyType;
import com.zalsanor.core.structures.initialJSON.Parent;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class Event extends ChildObject {

    private static final String TAG = Event.class.getSimpleName();

    /**
     * The SerializedName keys map the back office JSON fields "File", "ThumbnailFile" and "Parent"
     * onto these fields when Gson parses.
     */
    @SerializedName("File")
    public TWFile eventContentFile;
    @SerializedName("ThumbnailFile")
    public TWFile eventThumbnailFile;
    public boolean isStreamming;
    EventType eventType;
    public boolean shareSelected = false;
    /**
     * Read by the timestamp comparators. insert stores the current time in its TIMESTAMP column,
     * not this field.
     */
    public long timestamp;
    String extraInfo;
    public boolean canShare;
    public boolean shakeReaktor;
    public boolean shouldSave;
    public boolean clickedByUser = false;
    public boolean avoidSave = false;
    public int campaignRef;

    @SerializedName("Parent")
    public Parent parent;

    public int startAt;
    public int endAt;

    public int eventContentId;
    public int eventThumbnailId;

    public boolean likeButton;

    public int eventParentID;

    public Event(int id, String name, String description, int startAt, int endAt, int fileTag, int thumbnail, String extraInfo, boolean likeButton, boolean allowSharing, EventType type, int campaignReference, Parent parent, String condition, int parentId, List<String> tagV, List<String> tagG, List<String> tagC, String hashtag) {
        super();
        this.id = id;
        this.name = name;
        this.subName = description;
        this.campaignRef = campaignReference;
        this.startAt = startAt;
        this.endAt = endAt;
        this.eventContentId = fileTag;
        this.eventThumbnailId = thumbnail;
        // Going through the setter lets extraInfo "1" switch shouldSave on.
        this.setExtraInfo(extraInfo);
        this.likeButton = likeButton;
        this.condition = condition;
        this.eventParentID = parentId;
        this.canShare = allowSharing;
        this.parent = parent;

        this.setViewedTags(tagV);
        this.setSavedTags(tagG);
        this.setSharedTags(tagC);

        this.hashTag = hashtag;
        // The type is set last so that, for the non-shareable types, it can override the canShare
        // value assigned above.
        this.setEventType(type);
    }

    /**
     * Package-private, used when rebuilding from a parcel. It yields id 0, type UNKNOWN, empty
     * strings, a new Parent and empty tag lists.
     */
    Event() {
        this(EventType.UNKNOWN);
    }

    public Event(EventType eventType) {
        this(0, eventType);
    }

    public Event(int id, EventType eventType) {
        this(id, "", "", 0, 0, 0, 0, null, false, false, eventType, 0, new Parent(), "", 0, new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), null);
    }

    /**
     * The column order here matches the column list that insert writes. ID is an autoincrement row
     * key, separate from _ID, which holds the event id.
     */
    public static String tableInformation(){
        return "CREATE TABLE IF NOT EXISTS EVENTS(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_ID INT, " +
                "NAME TEXT," +
                "DESCRIPTION TEXT, " +
                "START INT, " +
                "END INT, " +
                "EVENTTYPE INT," +
                "HIERARCHYTYPE INT, " +
                "HIERARCHYREFERENCE INT, " +
                "CONTENTID INT, " +
                "TEXTTAG TEXT, " +
                "LIKEBUTTON INT, " +
                "ASKBUTTON INT, " +
                "ALLOWSHARING INT, " +
                "CAMPAIGNREF INT, " +
                "TAGV TEXT," +
                "TAGG TEXT," +
                "TAGC TEXT, " +
                "CONDITION TEXT, " +
                "HASHTAG TEXT, " +
                "THUMBNAILID INT, " +
                "TIMESTAMP INT)";
    }

    public static Event getEventFromJSON(JSONObject jsonEvent){
        // The shared Gson from BackOfficeApiService is used, so its configuration governs how
        // fields such as eventType are parsed.
        Gson gson = BackOfficeApiService.gson;
        Event event = gson.fromJson(jsonEvent.toString(), Event.class);
        return event;

    }

    public static String getTableName() {
        return "EVENTS";
    }

    public boolean isStreamming() {
        // An event counts as streaming either by its flag or by having type VIDEO_STREAMING.
        return isStreamming || getEventType() == EventType.VIDEO_STREAMING;
    }

    // [Object To Database]
    public String insert(){
        StringBuilder SQL = new StringBuilder();
        // adding the values to the SQL Query
        SQL.append("INSERT INTO EVENTS");
        // The order of these columns must match the values appended below.
        SQL.append("(_ID ,NAME,DESCRIPTION,START,END ,EVENTTYPE,HIERARCHYTYPE ,HIERARCHYREFERENCE,CONTENTID , " +
                "TEXTTAG, LIKEBUTTON, ASKBUTTON, ALLOWSHARING, CAMPAIGNREF, TAGV, TAGG , TAGC, CONDITION, HASHTAG, THUMBNAILID, TIMESTAMP) VALUES ");
        // Text values are wrapped in double quotes, and objectToString doubles any embedded quote,
        // so a name such as He said "hi" is written as He said ""hi"".
        SQL.append("(" + id + ", \"" +objectToString(name) + "\", \"" +objectToString(subName) + "\",");
        SQL.append(startAt + "," + endAt + ",");
        // A null event type or hierarchy type is stored as 0. This reads parent.type, so parent
        // must not be null.
        SQL.append(objectToInt(getEventType()) + "," + objectToInt(parent.type) +",");
        SQL.append(parent.reference+",");
        SQL.append( eventContentId +", ");
        // ASKBUTTON is always written as 0.
        SQL.append("\"" +objectToString(getExtraInfo()) + "\"," + SQLUtils.booleanToInt(likeButton) + "," + SQLUtils.booleanToInt(false) + "," + SQLUtils.booleanToInt(canShare) + "," + campaignRef + ", ");
        // Each tag list is turned into an array, joined by SQLUtils.arrayToString, and then
        // quote-escaped.
        SQL.append("\"" +objectToString(toArray(getTagsViewed())) + "\", \"" +objectToString(toArray(getSavedTags())) + "\", \"" +objectToString(toArray(getSharedTags())) + "\", \"" + objectToString(condition) + "\", ");
        // TIMESTAMP records when the statement was built, not the event's timestamp field.
        SQL.append("\"" +objectToString(hashTag) + "\"," + eventThumbnailId + "," + System.currentTimeMillis() + ")");
        return SQL.toString();
    }

    private int objectToInt(EventType eventType) {
        // Stores the type's own toInt code, while a hierarchy type is stored by ordinal.
        return (eventType == null)? 0: eventType.toInt();
    }

    private int objectToInt(HierarchyType hierarchyType) {
        return (hierarchyType == null)? 0: hierarchyType.ordinal();
    }

    private String objectToString(String object) {
        // Null becomes an empty string, so a null value is stored as "" and not as SQL NULL.
        if (object == null)
            return "";
        else
            return object.replaceAll("\"","\"\"");
    }

    private String objectToString(String[] object) {
        if (object == null)
            return "";
        else
            return SQLUtils.arrayToString(object).replaceAll("\"","\"\"");
    }

    public void setEventContentFile(TWFile eventContentFile) {
        this.eventContentFile = eventContentFile;
    }

    public void setEventThumbnailFile(TWFile eventThumbnailFile) {
        this.eventThumbnailFile = eventThumbnailFile;
    }

    @Override
    public List<TWFile> mediaContents() {
        // The content file comes before the thumbnail, and null files are left out. An event with
        // neither file gives an empty list.
        List<TWFile> medias = new ArrayList<TWFile>();

        if (eventContentFile != null) {
            medias.add(eventContentFile);
        }

        if (eventThumbnailFile != null) {
            medias.add(eventThumbnailFile);
        }

        return medias;
    }

    @Override
    public void downloadMediaContents(Config config) {
        for (TWFile file : mediaContents()) {
            // Files download one at a time, in the order given by mediaContents.
            file.downloadFile(config);
        }
    }

    public void addHasgtagWithCampaingHastag(String campaignOrLastEventHastag) {
        // Only an event whose parent reference is 0 takes the given hashtag. Any other event, or a
        // null argument, gets an empty hashtag.
        if (this.parent.reference == 0 && campaignOrLastEventHastag != null) {
            this.hashTag = campaignOrLastEventHastag;
        } else {
            this.hashTag = "";
        }
    }
    // [END Object To database]

    // Update
    public String update() {
        // Rewrites every column except _ID and TIMESTAMP for the row whose _ID equals this event's
        // id, using the same escaping and codes as insert.
        return "UPDATE EVENTS SET NAME = \"" + objectToString(name) + "\" , DESCRIPTION = \"" + objectToString(subName) + "\" , START = " + startAt + " , END = " + endAt + " , " +
                "EVENTTYPE = " + objectToInt(getEventType()) + " , HIERARCHYTYPE = " + objectToInt(parent.type) + " , HIERARCHYREFERENCE = " + parent.reference + " , " +
                "CONTENTID = " + eventContentId + " , TEXTTAG = \"" + objectToString(getExtraInfo()) + "\" , LIKEBUTTON = " + SQLUtils.booleanToInt(likeButton) + " , " +
                "ASKBUTTON = " + SQLUtils.booleanToInt(false) + " , ALLOWSHARING = " + SQLUtils.booleanToInt(canShare) + " , CAMPAIGNREF = " + campaignRef + " , " +
                "TAGV = \"" + objectToString(toArray(getTagsViewed())) + "\" , TAGG = \"" + objectToString(toArray(getSavedTags())) + "\" , TAGC = \"" + objectToString(toArray(getSharedTags())) + "\" , " +
                "CONDITION = \"" + objectToString(condition) + "\" , HASHTAG = \"" + objectToString(hashTag) + "\" , THUMBNAILID = " + eventThumbnailId + " WHERE _ID = " + id;
    }

    // Event to JSON
    public JSONObject getJson(){
        JSONObject eventJSON = new JSONObject();
        try {
            eventJSON.put("CampaignRef", campaignRef);
            eventJSON.put("Id", id);
            eventJSON.put("Name", name);
            eventJSON.put("Description", subName);
            eventJSON.put("Start", startAt);
            eventJSON.put("End", endAt);
            eventJSON.put("EventType", getEventType());
            eventJSON.put("TextTag", getExtraInfo());
            // FileTag and Thumbnail are sent as strings of their numeric ids, and the parent's
            // type and reference are sent as strings too.
            eventJSON.put("FileTag", String.valueOf(eventContentId));
            eventJSON.put("LikeButton", ApplicationUtils.booleanToInt(likeButton));
            eventJSON.put("AskButton", ApplicationUtils.booleanToInt(false));
            eventJSON.put("AllowsSharing", ApplicationUtils.booleanToInt(canShare));
            eventJSON.put("ShakeReactor", ApplicationUtils.booleanToInt(shakeReaktor));
            // With org.json, putting null removes the key, so DownloadQuestion never appears in
            // the output.
            eventJSON.put("DownloadQuestion", null);
            eventJSON.put("TagV", ApplicationUtils.arrayToString(toArray(getTagsViewed())));
            eventJSON.put("TagG", ApplicationUtils.arrayToString(toArray(getSavedTags())));
            eventJSON.put("TagC", ApplicationUtils.arrayToString(toArray(getSharedTags())));
            eventJSON.put("Condition", condition);
            eventJSON.put("Thumbnail", String.valueOf(eventThumbnailId));

            JSONObject parentJSON = new JSONObject();
            // The hierarchy type is sent by ordinal, matching how the database stores it.
            parentJSON.put("Type", String.valueOf(parent.type.ordinal()));
            parentJSON.put("Reference", String.valueOf(parent.reference));
            eventJSON.put("Parent", parentJSON);

            TWFile eventContentFile = this.eventContentFile;
            if (eventContentFile != null) {
                JSONObject fileJSON = new JSONObject();
                fileJSON.put("Url", eventContentFile.url);
                fileJSON.put("Type", eventContentFile.eventType);
                fileJSON.put("Id", eventContentFile.id);
                eventJSON.put("File", fileJSON);
            }

            TWFile eventThumbnailFile = this.eventThumbnailFile;
            if (eventThumbnailFile != null) {
                JSONObject thumbnailJSON = new JSONObject();
                thumbnailJSON.put("Url", eventThumbnailFile.url);
                thumbnailJSON.put("Type", eventThumbnailFile.eventType);
                thumbnailJSON.put("Id", eventThumbnailFile.id);
                eventJSON.put("ThumbnailFile", thumbnailJSON);
            }

        } catch (JSONException je) {

        }
        // A JSONException is caught and ignored, so the object is returned holding whatever fields
        // were put before the failure.
        return eventJSON;
    }
    // [END Event to JSON]

    @Override
    public boolean equals(Object e) {
        if (e instanceof Event) {
            Event otherEvent = (Event)e;
            // Two events are equal when their ids match. Other fields, and the type of Event
            // subclass, are ignored.
            return otherEvent.id == this.id;
        } else {
            return super.equals(e);
        }
    }

    public static class EventComparatorCampaignAndName implements Comparator<Event> {
        private TWSyncroEngine syncroEngine;

        public EventComparatorCampaignAndName(TWSyncroEngine syncroEngine) {
            this.syncroEngine = syncroEngine;
        }

        @Override
        public int compare(Event event1, Event event2) {
            // Campaigns are looked up by campaignRef through the sync engine. An unknown campaign
            // counts as having no name.
            Campaign campaing1 = this.syncroEngine.getCampaign(event1.campaignRef);
            Campaign campaing2 = this.syncroEngine.getCampaign(event2.campaignRef);

            String nom1 = null, nom2 = null;
            int retorn;

            if (campaing1 != null) nom1 = campaing1.name;
            if (campaing2 != null) nom2 = campaing2.name;

            // Events without a campaign name sort after named ones and are equal to each other.
            retorn = (nom1 == null) == (nom2 == null) ? 0 : (nom1 == null ? 1 : -1);

            if (nom1 != null && nom2 != null) {

                // Names are compared in lower case, so "alpha" sorts before "Beta". Equal names
                // fall back to the older timestamp first.
                retorn = nom1.toLowerCase().compareTo(nom2.toLowerCase());

                if(retorn==0) {
                    retorn = Long.valueOf(event1.timestamp).compareTo(Long.valueOf(event2.timestamp));
                }
            }

            return retorn;
        }
    }

    public static class ComparatorTimestamp implements Comparator<Event> {
        public ComparatorTimestamp() {

        }

        @Override
        public int compare(Event event1, Event event2) {
            // The arguments are reversed, giving newest first: timestamp 200 sorts before 100.
            return ((Long) event2.timestamp).compareTo(event1.timestamp);
        }
    }

    public static class ComparatorStart implements Comparator<Event> {
        public ComparatorStart () {

        }

        @Override
        public int compare(Event event1, Event event2) {
            // Ascending by startAt: an event starting at 10 sorts before one starting at 30.
            return event1.startAt - event2.startAt;
        }

    }

    @Override
    public Parent getParent() {
        return parent;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
        // these event types can never be shared
        if (eventType == EventType.MICRO_EVENT || eventType == EventType.STOPPER || eventType == EventType.FACETIME || eventType == EventType.CALL || eventType == EventType.TIME_STATE || eventType == EventType.TAG) {
            // Forcing canShare to false here overrides any earlier sharing flag. Switching back to
            // another type does not turn it back on.
            this.canShare = false;
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;

        if (this.extraInfo != null){
            // "1", compared ignoring case, turns shouldSave on and any other text turns it off.
            // Null leaves shouldSave as it was.
            this.shouldSave = this.extraInfo.equalsIgnoreCase("1");
        }

    }
}
