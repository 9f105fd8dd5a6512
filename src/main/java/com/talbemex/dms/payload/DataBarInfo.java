package com.talbemex.dms.payload;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Data bar info.
 */
public class DataBarInfo {
    static final String CLASS_NAME = DataBarInfo.class.getName();

    static {
        // Both native helpers live in this library, so it has to be loaded before databarHelper is
        // first called; the static block runs once, when the class is initialised.
        System.loadLibrary("Utils");
    }

    private String ai;
    private String value;
    private String description;

    /**
     * Gets the AI value.
     *
     * @return the AI value
     */
    public String getAI() {
        return ai;
    }

    /**
     * Gets the value associated with the AI.
     *
     * @return the value for the AI
     */
    public String getValue() {
        return value;
    }

    /**
     * Gets the description for the AI
     *
     * @return the name of the AI
     */
    public String getAIDescription() {
        return description;
    }

    /**
     * Get a list of descriptions for the provided data bar info.
     *
     * @param databarList The list of data bar info.
     * @return The descriptions.
     */
    public static String getDescriptions(@NonNull List<DataBarInfo> databarList) {
        final String FORMAT_DATABAR_INFO = "(AI: %s Value: %s Description: %s)";
        StringBuilder buffer = new StringBuilder();
        // An empty list yields an empty string, not an empty "DataBarInfo (  )" wrapper.
        if (databarList.size() > 0) {
            buffer.append("DataBarInfo ( ");
            for (DataBarInfo info : databarList) {
                buffer.append(String.format(FORMAT_DATABAR_INFO, info.ai, info.value, info.description));
                buffer.append(" ");
            }
            buffer.append(" )");
        }
        return buffer.toString();
    }

    /**
     * Get a formatted string for the provided data bar info.
     *
     * @param databarList The list of data bar info.
     * @return A formatted string.
     */
    @NonNull
    public static String getFormatted(@NonNull List<DataBarInfo> databarList) {
        // Entries are joined with no separator. For example, AI "01" with value "00012345678905"
        // followed by AI "10" with value "ABC" gives "(01)00012345678905(10)ABC".
        final String FORMAT_EACH = "(%s)%s";
        StringBuilder buffer = new StringBuilder();
        if (databarList.size() > 0) {
            for (DataBarInfo info : databarList) {
                buffer.append(String.format(FORMAT_EACH, info.ai, info.value));
            }
        }
        return buffer.toString();
    }

    /**
     * Call this to get a data bar info list from a CPM.
     *
     * @param cpmPath The CPM path.
     * @return The {@link DataBarInfo} list or null if no data bar info found.
     */
    public static List<DataBarInfo> getDataBarInfo(@NonNull String cpmPath) {
        final String JSON_KEY_LIST = "AI_List";
        final String JSON_KEY_AI = "AI";
        final String JSON_KEY_VALUE = "Value";
        final String JSON_KEY_DESC = "Description";
        List<DataBarInfo> infoList = null;

        RawPayload rawPayload = new RawPayload(cpmPath);
        // Only payloads whose protocol contains "DATABAR" reach the native helper; every other
        // payload returns null.
        if (rawPayload.getProtocol().contains("DATABAR")) {
            String payloadDesc = databarHelper(rawPayload.getBaseValue());
            if (payloadDesc != null) {
                try {
                    JSONObject jsonObject = new JSONObject(payloadDesc);
                    JSONArray aiList = jsonObject.getJSONArray(JSON_KEY_LIST);
                    // An empty AI_List leaves infoList null rather than making an empty list, so
                    // callers read it the same as "no DataBar info".
                    if (aiList.length() > 0) {
                        infoList = new ArrayList<DataBarInfo>();
                        for (int i = 0; i < aiList.length(); i++) {
                            jsonObject = aiList.getJSONObject(i);
                            String ai = jsonObject.getString(JSON_KEY_AI);
                            String description = jsonObject.getString(JSON_KEY_DESC);
                            String value = jsonObject.getString(JSON_KEY_VALUE);
                            // The constructor takes (ai, desc, value), not the order the values
                            // are read here; swapping the last two would mix up value and
                            // description.
                            infoList.add(new DataBarInfo(ai, description, value));
                        }
                    }
                } catch (JSONException e) {
                    // A missing key in any entry throws, and the entries already parsed are
                    // dropped, so the result is all or nothing.
                    infoList = null;
                }
            }
        }
        return infoList;
    }

    private DataBarInfo(String ai, String desc, String value) {
        this.ai = ai;
        this.description = desc;
        this.value = value;
    }

    private static native String databarHelper(String rawValue);
}
