/*
 * Builds one context-data map for each app screen view or user action and passes it to the Adobe
 * Mobile Analytics SDK. The trackState methods report screen views through Analytics.trackState,
 * and the trackAction methods report events through Analytics.trackAction. Every map starts with
 * the same app-name key and a notifications value from getNofifications, so that helper is the one
 * input all calls share. Action maps add a boolean flag whose key is also the action name. The
 * share and integration methods also copy episode and integration details from their arguments. No
 * state is kept between calls, so the methods can be called in any order.
 */
package com.raldatia.doubleaccion.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.adobe.mobile.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static tracking methods and constants, so an instance carries nothing and callers use
 * the methods through the class.
 */
public class Omniture {

    public static final String KOMFAQValue = "FAQ";
    public static final String kOMConditionsValue = "Conditions";
    public static final String kOMContactValue = "Contact";

    public Omniture() {
        super();
    }

    /**
     * One literal serves as both the state name and the tlmd.accionshow value, so editing one
     * without the other makes the two diverge in reports.
     */
    public static void trackStateSplash(Context context) {
        // A new map is built on each call, so two tracked events never share or overwrite each
        // other's context data.
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", "Splash Screen");
        // Every tracker calls the same helper, so changing getNofifications changes the
        // notifications value on every event at once.
        data.put("tlmd.accionnotifications", getNofifications(context));
        Analytics.trackState("Splash Screen", data);
    }

    public static void trackStateHome(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", "Home Screen");
        data.put("tlmd.accionnotifications", getNofifications(context));
        Analytics.trackState("Home Screen", data);
    }

    /**
     * The caller's menu title becomes both the state name and accionshow, so whatever string is
     * passed, including null, goes straight into the report.
     */
    public static void trackStateMenuLateral(Context context, String optionTitleMenu) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", optionTitleMenu);
        data.put("tlmd.accionnotifications", getNofifications(context));
        Analytics.trackState(optionTitleMenu, data);
    }

    /**
     * Builds exactly the same map as trackStateMenuLateral and trackStateArchivos, and differs
     * from them only in its name.
     */
    public static void trackStatePrograma(Context context, String optionTitle) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", optionTitle);
        data.put("tlmd.accionnotifications", getNofifications(context));
        Analytics.trackState(optionTitle, data);
    }

    public static void trackStateArchivos(Context context, String optionTitle) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", optionTitle);
        data.put("tlmd.accionnotifications", getNofifications(context));
        Analytics.trackState(optionTitle, data);
    }

    /**
     * Episode number and date are optional, and both must be non-null because isEmpty is called on
     * each.
     */
    public static void trackStateEventos(Context context, String optionTitle, String accionshowid, String accionshowdate) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", optionTitle);
        // An empty string leaves the key out instead of sending a blank value: with id "12" and
        // date "", the map carries accionepisodenumber 12 and no accionepisodedate.
        if (!accionshowid.isEmpty()) {
            data.put("tlmd.accionepisodenumber", accionshowid);
        }
        if (!accionshowdate.isEmpty()) {
            data.put("tlmd.accionepisodedate", accionshowdate);
        }

        data.put("tlmd.accionnotifications", getNofifications(context));
        Analytics.trackState(optionTitle, data);
    }

    /**
     * Video actions carry no accionshow, unlike the screen-based actions, and always report the
     * fixed title "Branded Video".
     */
    public static void trackActionsVideoStart(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.sponsoredvideotitle", "Branded Video");
        // The primitive true is autoboxed to Boolean because the map holds Object values. The same
        // key is then reused as the action name.
        data.put("tlmd.sponsoredvideostart", true);
        Analytics.trackAction("tlmd.sponsoredvideostart", data);

    }

    /**
     * Mirrors trackActionsVideoStart; only the flag key and action name change, to
     * tlmd.sponsoredvideoend.
     */
    public static void trackActionsVideoStop(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.sponsoredvideotitle", "Branded Video");
        data.put("tlmd.sponsoredvideoend", true);
        Analytics.trackAction("tlmd.sponsoredvideoend", data);
    }


    /**
     * The three home-screen taps (programa, Raldatia Now, archive) differ only in the flag key,
     * which is also the action name. "tlmd.accionshow" is fixed to "Home Screen".
     */
    public static void trackActionPrograma(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", "Home Screen");
        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.accionprogramaclick", true);
        Analytics.trackAction("tlmd.accionprogramaclick", data);
    }

    public static void trackActionRaldatiaNow(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", "Home Screen");
        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.tlmdnowclick", true);
        Analytics.trackAction("tlmd.tlmdnowclick", data);
    }

    public static void trackActionArchive(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", "Home Screen");
        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.accionarchiveclick", true);
        Analytics.trackAction("tlmd.accionarchiveclick", data);
    }


    /**
     * Shares the flag and action name tlmd.acciontutorial with trackActionTutorialMenu. The two
     * differ only in accionshow, "Home Screen" here and "Menu" there.
     */
    public static void trackActionTutorialActionbar(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", "Home Screen");
        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.acciontutorial", true);
        Analytics.trackAction("tlmd.acciontutorial", data);
    }


    /**
     * Sync failure and sync success are separate events with different page values and flag keys,
     * not one key set to true or false.
     */
    public static void trackActionUnsyncPage(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", "Error Page");
        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.accionerror", true);
        Analytics.trackAction("tlmd.accionerror", data);
    }

    public static void trackActionSyncPage(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        // The page value is spelled "Synch Page" here, while trackActionUnsyncPage reports "Error
        // Page", so the two outcomes group under different pages.
        data.put("tlmd.accionshow", "Synch Page");
        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.synchsuccess", true);
        Analytics.trackAction("tlmd.synchsuccess", data);
    }

    public static void trackActionTutorialMenu(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", "Menu");
        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.acciontutorial", true);
        Analytics.trackAction("tlmd.acciontutorial", data);
    }

    /**
     * Tutorial video start and end form a pair under "Video Tutorial", told apart by
     * tlmd.tutorialvideostart versus tlmd.tutorialvideoend.
     */
    public static void trackActionTutorialMenuStart(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", "Video Tutorial");
        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.tutorialvideostart", true);
        Analytics.trackAction("tlmd.tutorialvideostart", data);
    }

    public static void trackActionTutorialMenuEnd(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", "Video Tutorial");
        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.tutorialvideoend", true);
        Analytics.trackAction("tlmd.tutorialvideoend", data);
    }

    /**
     * All seven caller strings are copied without checks, so null or empty values are sent as they
     * are. This differs from trackStateEventos, which drops empty episode fields. The Facebook,
     * Twitter and Instagram variants differ only in the flag key and action name.
     */
    public static void trackActionShareFacebook(Context context, String accionshow, String accionepisodenumber, String accionepisodetitle, String accionepisodedate, String accionintegrationtype, String accionintegrationlive, String accionintegrationtitle) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", accionshow);
        data.put("tlmd.accionepisodenumber", accionepisodenumber);
        data.put("tlmd.accionepisodetitle", accionepisodetitle);
        data.put("tlmd.accionepisodedate", accionepisodedate);

        data.put("tlmd.accionnotifications", getNofifications(context));
        // This flag key must match the action name passed to trackAction below; tlmd.fbShare
        // appears in both places.
        data.put("tlmd.fbShare", true);

        data.put("tlmd.accionintegrationtype", accionintegrationtype);
        data.put("tlmd.accionintegrationlive", accionintegrationlive);
        data.put("tlmd.accionintegrationtitle", accionintegrationtitle);

        Analytics.trackAction("tlmd.fbShare", data);
    }

    public static void trackActionShareTwitter(Context context, String accionshow, String accionepisodenumber, String accionepisodetitle, String accionepisodedate, String accionintegrationtype, String accionintegrationlive, String accionintegrationtitle) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", accionshow);
        data.put("tlmd.accionepisodenumber", accionepisodenumber);
        data.put("tlmd.accionepisodetitle", accionepisodetitle);
        data.put("tlmd.accionepisodedate", accionepisodedate);

        data.put("tlmd.accionnotifications", getNofifications(context));
        // Twitter uses the flag tlmd.twShare, which is also its action name below.
        data.put("tlmd.twShare", true);

        data.put("tlmd.accionintegrationtype", accionintegrationtype);
        data.put("tlmd.accionintegrationlive", accionintegrationlive);
        data.put("tlmd.accionintegrationtitle", accionintegrationtitle);

        Analytics.trackAction("tlmd.twShare", data);
    }

    public static void trackActionShareInstagram(Context context, String accionshow, String accionepisodenumber, String accionepisodetitle, String accionepisodedate, String accionintegrationtype, String accionintegrationlive, String accionintegrationtitle) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", accionshow);
        data.put("tlmd.accionepisodenumber", accionepisodenumber);
        data.put("tlmd.accionepisodetitle", accionepisodetitle);
        data.put("tlmd.accionepisodedate", accionepisodedate);

        data.put("tlmd.accionnotifications", getNofifications(context));
        // Instagram uses the flag tlmd.insShare, which is also its action name below.
        data.put("tlmd.insShare", true);

        data.put("tlmd.accionintegrationtype", accionintegrationtype);
        data.put("tlmd.accionintegrationlive", accionintegrationlive);
        data.put("tlmd.accionintegrationtitle", accionintegrationtitle);

        Analytics.trackAction("tlmd.insShare", data);
    }

    /**
     * Uses the same seven-field payload as the share methods, with tlmd.accionintegrationstarts as
     * both flag and action name. accionintegrationlive is sent as a String, not a boolean.
     */
    public static void trackActionEventoStart(Context context, String accionshow, String accionepisodenumber, String accionepisodetitle, String accionepisodedate, String accionintegrationtype, String accionintegrationlive, String accionintegrationtitle) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", accionshow);
        data.put("tlmd.accionepisodenumber", accionepisodenumber);
        data.put("tlmd.accionepisodetitle", accionepisodetitle);
        data.put("tlmd.accionepisodedate", accionepisodedate);

        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.accionintegrationstarts", true);

        data.put("tlmd.accionintegrationtype", accionintegrationtype);
        data.put("tlmd.accionintegrationlive", accionintegrationlive);
        data.put("tlmd.accionintegrationtitle", accionintegrationtitle);

        Analytics.trackAction("tlmd.accionintegrationstarts", data);
    }

    /**
     * The counterpart of trackActionEventoStart; only the flag and action name change, to
     * tlmd.accionintegrationends.
     */
    public static void trackActionEventoEnd(Context context, String accionshow, String accionepisodenumber, String accionepisodetitle, String accionepisodedate, String accionintegrationtype, String accionintegrationlive, String accionintegrationtitle) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("tlmd.accionappname", "Double Acci\u00f3n");
        data.put("tlmd.accionshow", accionshow);
        data.put("tlmd.accionepisodenumber", accionepisodenumber);
        data.put("tlmd.accionepisodetitle", accionepisodetitle);
        data.put("tlmd.accionepisodedate", accionepisodedate);

        data.put("tlmd.accionnotifications", getNofifications(context));
        data.put("tlmd.accionintegrationends", true);

        data.put("tlmd.accionintegrationtype", accionintegrationtype);
        data.put("tlmd.accionintegrationlive", accionintegrationlive);
        data.put("tlmd.accionintegrationtitle", accionintegrationtitle);

        Analytics.trackAction("tlmd.accionintegrationends", data);
    }


    // Notifications are always reported as enabled
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getNofifications(Context context) {
        // The context argument is never read, yet every tracker still takes one so it can pass it
        // here.
        String result = "On";
        return result;
    }
}
