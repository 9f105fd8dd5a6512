/*
 * Collects stateless helpers used across the app: file copying, dp-to-pixel conversion,
 * connectivity and microphone-permission checks, MD5 hashing, selection of the campaign events
 * that are currently eligible, and lenient readers that pull typed values out of Gson JsonObjects.
 * The Json readers share one pattern: a missing or JSON-null member yields a default (null, 0 or
 * false) rather than an exception, and numeric or boolean members may arrive as strings. getEvents
 * relies on TWSyncroEngine for related campaigns and wake-up checks, and on SQLUniqueUserManager
 * for the unique-user condition.
 */
package com.zalsanor.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Event;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * This method source files copy
     *
     * @param source {@link File} object which want to be copied
     * @param dest   {@link File} object which is the copied object
     * @throws IOException
     */
    public static void copy(File source, File dest) throws IOException {
        // Copies in 1024-byte chunks. A 2500-byte file takes reads of 1024, 1024 and 452 bytes
        // before read returns -1 and ends the loop. An existing dest is overwritten.
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(dest);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int convertToPx(int dp, Activity context) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Throws for a null context. Otherwise it returns true when the active network is connected or
     * still connecting, and false when there is no active network at all.
     */
    public static boolean hasInternet(Context context) {

        if (context == null) {
            throw new IllegalArgumentException("Context can't be null and must be initialized first");
        }

        boolean result = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            result = true;
        }

        return result;
    }

    /**
     * Builds the list of events the user can currently reach across the current campaign and its
     * related campaigns. typeEvent 0 takes every event of the campaigns listed before the current
     * one, plus the current campaign's events that have started by currentGlobalTimeInCampaign.
     * typeEvent 1 takes the current campaign's events that have not ended yet, plus every event of
     * the campaigns listed after it. Any other typeEvent, or a null campaign, gives an empty list.
     */
    public static List<Event> getEvents(int typeEvent, double currentGlobalTimeInCampaign, @Nullable Campaign currentCampaign, TWSyncroEngine syncroEngine, SQLUniqueUserManager uniqueUserManager, boolean excludeStoppers) {

        List<Event> availableEvents = new ArrayList<>();

        if (currentCampaign != null) {
            // The order of this list decides which campaigns count as before or after the current
            // one.
            List<Campaign> campaigns = syncroEngine.getRelatedCampaingForCampaing(currentCampaign);
            List<Event> auxEvents = new ArrayList<>();

            // 0: eventos ya iniciados; 1: eventos que aun no han terminado
            switch (typeEvent) {
                case 0:
                    for (Campaign c : campaigns) {
                        // Sorts each campaign's own event list in place, so anyone holding
                        // c.events sees it reordered.
                        Collections.sort(c.events, new Event.ComparatorStart());
                        if (currentCampaign.id != c.id) {
                            auxEvents.addAll(c.events);
                        } else {
                            for (Event e : c.events) {
                                // Time is truncated to int before comparing: at 12.9, an event
                                // starting at 12 is included and one starting at 13 is not.
                                if (e.startAt <= (int) currentGlobalTimeInCampaign) {
                                    auxEvents.add(e);
                                }
                            }
                            // This break leaves the campaign loop, so campaigns listed after the
                            // current one are never read in this case.
                            break;
                        }
                    }

                    for (Event e : auxEvents) {

                        // Filters are applied to each candidate in this order, and an event is
                        // skipped by the first one it fails: the parent requires being open, the
                        // engine says it should not wake up, it is a micro event, it is a stopper
                        // while excludeStoppers is set, or it fails the unique-user condition.
                        if (e.parent != null && e.parent.requireFatherOpen) {
                            continue;
                        }

                        if (!syncroEngine.analyzeShouldAwakeUp(e, true)) {
                            continue;
                        }

                        if (e.getEventType() == EventType.MICRO_EVENT) {
                            continue;
                        }

                        if (excludeStoppers && e.getEventType() == EventType.STOPPER) {
                            continue;
                        }

                        // Condicion de unique user
                        if (!uniqueUserManager.evaluateCondition(e)) {
                            continue;
                        }

                        availableEvents.add(e);
                    }
                    break;
                case 1:
                    boolean isAfterCurrentEvent = false;

                    for (Campaign c : campaigns) {
                        // Once the current campaign is reached the flag stays true, so that
                        // campaign and every later one in the list contribute events.
                        if (!isAfterCurrentEvent && currentCampaign.id == c.id) {
                            isAfterCurrentEvent = true;
                        }

                        if (isAfterCurrentEvent) {
                            if (currentCampaign.id == c.id) {
                                for (Event e : c.events) {
                                    // An event is kept only if it ends strictly after the
                                    // truncated time: at 20.4, an event ending at 20 is dropped
                                    // and one ending at 21 is kept.
                                    if (e.endAt > (int) currentGlobalTimeInCampaign) {
                                        auxEvents.add(e);
                                    }
                                }
                            } else {
                                auxEvents.addAll(c.events);
                            }
                        }
                    }

                    // Same filter chain as case 0, applied to the later events.
                    for (Event e : auxEvents) {

                        if (e.parent != null && e.parent.requireFatherOpen) {
                            continue;
                        }

                        if (!syncroEngine.analyzeShouldAwakeUp(e, true)) {
                            continue;
                        }

                        if (e.getEventType() == EventType.MICRO_EVENT) {
                            continue;
                        }

                        if (excludeStoppers && e.getEventType() == EventType.STOPPER) {
                            continue;
                        }

                        // Condicion de unique user
                        if (!uniqueUserManager.evaluateCondition(e)) {
                            continue;
                        }

                        availableEvents.add(e);
                    }

                    break;
            }
        }

        return availableEvents;
    }

    public static String md5Hash(byte[] bytes) {
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }

        if (m != null) {
            // Hashes the whole array; a null array throws a NullPointerException at bytes.length.
            m.update(bytes, 0, bytes.length);
        }

        // The digest is zero-padded to 32 hex characters. Null is returned when MD5 is unavailable.
        return m != null ? String.format("%032x", new BigInteger(1, m.digest())) : null;
    }

    //*****************************************************************************************************************************************
    //************************************************************** PARSEOS***********************************************************************
    //*****************************************************************************************************************************************
    public static String getAsString(JsonObject activeObject, String memberName) {

        // Returns null when the member is absent or JSON null. Numbers and booleans come back as
        // their text, so 5 gives "5". A member holding an object or an array makes
        // getAsJsonPrimitive throw.
        String result = null;

        if (activeObject.has(memberName)) {// Revisamo si tiene el atributo
            JsonElement jsonElement = activeObject.get(memberName);

            if (jsonElement != null && !jsonElement.isJsonNull()) {// si el elemento tiene un valor parseable
                result = activeObject.getAsJsonPrimitive(memberName).getAsString();
            }
        }

        return result;
    }

    public static int getAsInt(JsonObject activeObject, String memberName) {

        // Defaults to 0 for an absent, JSON-null or blank member. A number or a numeric string is
        // parsed from its text, so "42" and 42 both give 42, while "12.5" or "abc" fail
        // Integer.parseInt and also leave 0.
        int result = 0;

        if (activeObject.has(memberName)) {// Revisamo si tiene el atributo
            JsonElement jsonElement = activeObject.get(memberName);

            if (jsonElement != null && !jsonElement.isJsonNull()) {// si el elemento tiene un valor parseable
                String idString = activeObject.getAsJsonPrimitive(memberName).getAsString();

                if (idString == null) {
                    result = activeObject.getAsJsonPrimitive(memberName).getAsInt();
                } else if (!idString.trim().isEmpty()) {
                    try {
                        result = Integer.parseInt(idString);
                    } catch (Exception ex) {
                    }
                }
            }
        }

        return result;
    }

    public static long getAsLong(JsonObject activeObject, String memberName) {

        // Same rules as getAsInt but with the long range: "9000000000" gives 9000000000, and
        // unparseable text gives 0.
        long result = 0;

        if (activeObject.has(memberName)) {// Revisamo si tiene el atributo
            JsonElement jsonElement = activeObject.get(memberName);

            if (jsonElement != null && !jsonElement.isJsonNull()) {// si el elemento tiene un valor parseable
                String idString = activeObject.getAsJsonPrimitive(memberName).getAsString();

                if (idString == null) {
                    result = activeObject.getAsJsonPrimitive(memberName).getAsLong();
                } else if (!idString.trim().isEmpty()) {
                    try {
                        result = Long.parseLong(idString);
                    } catch (Exception ex) {
                    }
                }
            }
        }

        return result;
    }

    @Nullable
    public static List<String> getAsStringList(JsonObject activeObject, String memberName) {

        // Accepts two shapes. A comma-separated string is split as is, without trimming, so "a, b"
        // gives "a" and " b". A JSON array is copied element by element as text. Absent or JSON
        // null gives null. The split form comes from Arrays.asList and is fixed-size, while the
        // array form is a growable ArrayList.
        List<String> result = null;

        if (activeObject.has(memberName)) {// Revisamo si tiene el atributo
            JsonElement jsonElement = activeObject.get(memberName);

            if (jsonElement != null && !jsonElement.isJsonNull()) {// si el elemento tiene un valor parseable
                String auxString = jsonElement.isJsonArray() ? null : activeObject.getAsJsonPrimitive(memberName).getAsString();

                if (auxString != null) {
                    // split drops trailing empty pieces, so "a,b," gives two items, while an empty
                    // string gives one empty item.
                    result = Arrays.asList(auxString.split(","));
                } else {
                    result = new ArrayList<>();

                    JsonArray jsonArray = activeObject.get(memberName).getAsJsonArray();

                    for (int i = 0; i < jsonArray.size(); i++) {
                        result.add(jsonArray.get(i).getAsString());
                    }
                }
            }
        }

        return result;
    }

    public static boolean getAsBoolean(JsonObject activeObject, String memberName) {

        // Tries the member's text as an integer first and hands it to
        // ApplicationUtils.intToBoolean. Text that is not an integer falls back to
        // Boolean.parseBoolean, which ignores case, so "TRUE" gives true and "yes" gives false.
        // Absent or JSON null gives false.
        boolean result = false;

        if (activeObject.has(memberName)) {// Revisamo si tiene el atributo
            JsonElement jsonElement = activeObject.get(memberName);

            if (jsonElement != null && !jsonElement.isJsonNull()) {// si el elemento tiene un valor parseable
                String auxString = activeObject.getAsJsonPrimitive(memberName).getAsString();

                if (auxString == null) {
                    result = activeObject.getAsJsonPrimitive(memberName).getAsBoolean();
                } else {
                    try {
                        result = ApplicationUtils.intToBoolean(Integer.parseInt(auxString));
                    } catch (Exception ex) {
                        try {
                            result = Boolean.parseBoolean(auxString);
                        } catch (Exception exx) {
                        }
                    }
                }
            }
        }

        return result;
    }


    //*****************************************************************************************************************************************
    //*************************************************************** PERMISOS*********************************************************************
    //*****************************************************************************************************************************************
    /**
     * Metodo que nos indica si podemos grabar audio y requerir microfono
     *
     * @param context Context to check permission
     * @return boolean to indicate permission is granted or not
     */
    public static boolean isMicroPermissionGranted(Context context) {
        // Checks RECORD_AUDIO for the calling process through the support library, so it can be
        // called on any API level.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static JSONArray getAsJSONArray(JsonObject activeObject, String memberName) {

        // Converts a Gson array to an org.json JSONArray by serializing it and parsing the text
        // again. Absent or JSON null gives null, and a parse failure also leaves null. The member
        // must hold an array, because getAsJsonArray throws for any other value.
        JSONArray result = null;

        if (activeObject.has(memberName)) {// Revisamo si tiene el atributo
            JsonElement jsonElement = activeObject.get(memberName);
            if (jsonElement != null && !jsonElement.isJsonNull()) {// si el elemento tiene un valor parseable
                JsonArray jsonArray = jsonElement.getAsJsonArray();

                if (jsonArray != null && !jsonArray.isJsonNull()) {
                    try {
                        result = new JSONArray(jsonArray.toString());
                    } catch (JSONException ex) {
                    }
                }
            }
        }

        return result;
    }
}
