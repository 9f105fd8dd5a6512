/*
 * Parses a knowledge-base JSON text into one CameraSettings object: the top-level docType,
 * kbVersion and platform strings first, then each entry of the rules array into a Rules holding
 * its actions, its modelName, brand, hardware and manufacturer match filters, its version bounds
 * and its name. The static getters swallow JSONException and return null, so a missing or mistyped
 * key becomes a null field rather than an error. Missing or empty arrays also become null lists,
 * never empty ones. The parser owns a single CameraSettings, and each initWithJson call fills and
 * returns that same instance.
 */
package com.talbemex.dms.imported.camerasettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The KBParser class is responsible for parsing a given Knowledge Base Json string and constructing the. in-memory KnwoledgeBase object.
 */
public class KBParser {

    final String className = KBParser.class.getName();

    private JSONObject kbJson;

    private CameraSettings cameraSettings;

    /**
     * Created once per parser, so repeated initWithJson calls overwrite fields on the same object
     * instead of building a new one.
     */
    public KBParser() { cameraSettings = new CameraSettings(); }

    /**
     * Parse Json and assign to Java object
     * @param kbJsonUncompressed  the kn owledge base string
     * @return CameraSettings    the knowledge base object constructed from the kbJson
     * @throws JSONException
     */
    public CameraSettings initWithJson(String kbJsonUncompressed) throws JSONException {

        // Null or empty input skips parsing and returns the settings as they stand: defaults on a
        // first call, otherwise the earlier result.
        if (kbJsonUncompressed != null && !kbJsonUncompressed.isEmpty()) {
            // Malformed text throws JSONException here and reaches the caller, leaving fields from
            // any earlier call in place.
            kbJson = new JSONObject(kbJsonUncompressed);
            cameraSettings.setDocType(getString("docType", kbJson));
            cameraSettings.setKbVersion(getString("kbVersion", kbJson));
            cameraSettings.setPlatform(getString("platform", kbJson));
            // parseRules reads the kbJson field, so it must run after the assignment above.
            parseRules();
        }

        return cameraSettings;

    }

    /**
     * Gets JSONObject
     * @param key String
     * @param json JSONObject
     * @return JSONObject
     */
    private static JSONObject getObject(String key, JSONObject json) {
        // The key being absent or its value not being an object both yield null, which callers
        // test for.
        JSONObject result = null;
        try {
            result = json.getJSONObject(key);
        }
        catch (JSONException e) {
        }
        return result;
    }


    /**
     * Gets String from given key
     * @param key String
     * @param json JSONObject
     * @return String
     */
    private static String getString(String key, JSONObject json) {
        String result = null;
        try {
            result = json.getString(key);
        }
        catch (JSONException e) {
        }
        return result;
    }

    /**
     * Gets JSON Array from parent object
     * @param key String
     * @param jObj JSONObject
     * @return JSONArray
     */
    private static JSONArray getArray(String key, JSONObject jObj) {
        JSONArray result = null;
        try {
            result = jObj.getJSONArray(key);
        }
        catch (JSONException e) {
        }
        return result;
    }


    /**
     * Parses Actions array from passed in JSONObject
     * @param jObj JSONObject
     * @return List<Actions>
     */
    private static List<Actions> parseActions(JSONObject jObj) {
        Actions act;
        JSONArray actionsArray;

        actionsArray = getArray("actions", jObj);
        List<Actions> actionList = null;
        // A missing actions key and an empty array both leave actionList null.
        if (actionsArray != null && actionsArray.length() > 0) {
            actionList = new ArrayList<Actions>();
            for (int i = 0; i < actionsArray.length(); i++) {
                act = new Actions();
                try {
                    // getJSONObject(i) throws when element i is not an object; the catch below
                    // handles it.
                    act.setAction(getString("action", actionsArray.getJSONObject(i)));
                    JSONObject jsonObject = actionsArray.getJSONObject(i);

                    JSONObject object = getObject("parameters", jsonObject);
                    // Stays null when the action has no parameters object, so the Actions gets
                    // null rather than an empty Parameters.
                    Parameters parameters = null;
                    if (object != null) {
                        parameters = new Parameters();

                        parameters.setWidth(getString("width", object));
                        parameters.setHeight(getString("height", object));
                        parameters.setlimited(getString("limited", object));
                        parameters.setPostProcessing(getString("postProcessing", object));
                        // The JSON key settings is stored through setCameraCorrections.
                        parameters.setCameraCorrections(getString("settings", object));
                    }
                    act.setParameters(parameters);

                    actionList.add(act);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parsing stops at the first bad element but keeps earlier ones; for actions
                    // [{...}, 5, {...}] the list holds only the first action.
                    break;
                }
            }
        }
        return actionList;
    }

    /**
     * Parses Strings from passed in JSONArray
     * @param jarray JSONArray
     * @return List<String>
     */
    private static List<String> parseStrings(JSONArray jarray)  {
        List<String> sList = null;
        // Same convention as actions: a null or empty array gives a null list.
        if (jarray != null && jarray.length() > 0) {
            sList = new ArrayList<String>();
            for (int i = 0; i < jarray.length(); i++) {

                try {
                    sList.add(jarray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }



        }

        return sList;

    }


    /**
     * Parses MatchFilters from passed in JSONObject
     * @param filterName String
     * @param jObj JSONObject
     * @return MatchBase
     */
    private static MatchBase parseMatchFilter(String filterName, JSONObject jObj) {
        MatchBase filter = null;
        JSONObject filterObj = getObject(filterName, jObj);

        if (filterObj != null) {
            // String.matches takes a regular expression, but these literal names contain no
            // metacharacters, so each test is whole-string equality. An unlisted name leaves
            // filter null.
            if (filterName.matches("modelName")) {
                filter = new ModelName();
            } else if (filterName.matches("brand")) {
                filter = new Brand();
            } else if (filterName.matches("manufacturer")){
                filter = new Manufacturer();
            } else if (filterName.matches("hardware")){
                filter = new Hardware();
            }

            if (filter != null) {
                // Each of the three lists is set independently and may be null on its own.
                filter.setContains(parseStrings(getArray("contains", filterObj)));
                filter.setMatches(parseStrings(getArray("matches", filterObj)));

                filter.setStartsWith(parseStrings(getArray("startsWith", filterObj)));
            }
        }
        return filter;
    }


    /**
     * Parses rules JSONObject and sets rules array list
     * @throws JSONException
     */
    private void parseRules() throws JSONException {
        Rules r;
        JSONArray rulesArray;

        rulesArray  = getArray("rules", kbJson);
        List<Rules> ruleList = null;
        if (rulesArray != null && rulesArray.length() > 0) {
            ruleList = new ArrayList<Rules>();
            for (int i = 0; i < rulesArray.length(); i++) {
                r = new Rules();
                // Unlike actions, a non-object rule entry throws out of parseRules and
                // initWithJson, after the top-level strings are set but before setRules runs.
                JSONObject rulesObj = rulesArray.getJSONObject(i);
                r.setActions(parseActions(rulesObj));
                // The casts hold because parseMatchFilter creates the subclass matching the name
                // passed; a null result casts to null.
                r.setModelName(   (ModelName) parseMatchFilter("modelName", rulesObj)   );
                r.setBrand(  (Brand) parseMatchFilter("brand", rulesObj)   );
                r.setHardware(  (Hardware) parseMatchFilter("hardware", rulesObj)   );
                r.setManufacturer(  (Manufacturer) parseMatchFilter("manufacturer", rulesObj)   );
                r.setMaxDMSDKVersion(getString("maxDMSDKVersion", rulesObj));
                r.setMinDMSDKVersion(getString("minDMSDKVersion", rulesObj));
                r.setMaxOSVersion(getString("maxOSVersion", rulesObj));
                r.setMinOSVersion(getString("minOSVersion", rulesObj));
                r.setRuleName(getString("ruleName", rulesObj));
                ruleList.add(r);
            }

        }
        // Null when rules is missing or empty; since it runs after the loop, it replaces any list
        // from a previous call.
        cameraSettings.setRules(ruleList);

    }
}
