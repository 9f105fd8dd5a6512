package com.talbemex.dms.payload;

import android.support.annotation.NonNull;

import com.talbemex.dms.imported.CpmBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type SGTIN Information.  This information is derived from the payload.
 */
public class SgtinInfo {
    static final String CLASS_NAME = SgtinInfo.class.getName();

    static {
        // This is the same library DataBarInfo loads; a repeat load in the same class loader has
        // no further effect.
        System.loadLibrary("Utils");
    }

    private String gtin14 = null;
    private String sgtin = null;
    private String companyPrefix = null;
    private String indicatorDigit = null;
    private String itemReference = null;
    private String serialNumber = null;
    private String filterValue = null;
    private String description = null;

    /**
     * Gets the GTIN-14 value.
     *
     * @return the GTIN-14 value.
     */
    public String getGtin14() {
        return gtin14;
    }

    /**
     * Gets the full SGTIN value.
     *
     * @return the SGTIN value.
     */
    public String getSgtin() {
        return sgtin;
    }

    /**
     * The description of the SGTIN information.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets indicator digit.
     *
     * @return the indicator digit
     */
    public String getIndicatorDigit() {
        return indicatorDigit;
    }

    /**
     * Gets company prefix.
     *
     * @return the company prefix
     */
    public String getCompanyPrefix() {
        return companyPrefix;
    }

    /**
     * Gets item reference.
     *
     * @return the item reference
     */
    public String getItemReference() {
        return itemReference;
    }

    /**
     * Gets the serial number value.
     *
     * @return the serial number value
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Gets filter value.
     *
     * @return the filter value
     */
    public long getFilterValue() {
        // Null or empty gives 0, and a non-numeric string throws NumberFormatException.
        return ((filterValue == null) || filterValue.isEmpty()) ? 0 : Long.parseLong(filterValue);
    }

    /**
     * Gets filter value as string.
     *
     * @return the filter value as string.  For bad data, "0" is returned.
     */
    public String getFilterValueAsString(){
        // The stored string is returned as it is, without numeric checks; only null or empty
        // becomes "0".
        return ((filterValue == null) || filterValue.isEmpty()) ? "0" : filterValue;
    }

    /**
     * Create an instance that describes the SGTIN symbol (if one exists).  If one is not available,
     * null is returned.
     *
     * @param cpmPath The CPM path.
     * @return The SGTIN info, or null if is not a SGTIN.
     */
    public static SgtinInfo getSgtinInfo(@NonNull String cpmPath) {
        CpmBase cpm = new CpmBase(cpmPath);
        SgtinInfo info = null;
        // Only image payloads whose protocol contains "KE" and whose version contains "v9" are
        // decoded; everything else returns null.
        if (cpm.isImage() &&
                cpm.getProtocol().contains("KE") &&
                cpm.getVersion().contains("v9")) {
            // try to create JSON output from raw value.  the helper expects data to be in the
            // format <version>.<value>
            String desc = sgtinHelper(String.format("%s.%s", cpm.getVersion(), cpm.getValue()));
            // A null from the native helper means no SGTIN, and no parse is attempted.
            if (desc != null) {
                // create the sgtin object from valid json
                info = parseJson(desc);
            }
        }
        return info;
    }

    /**
     * The arguments are positional and follow this order, not the order the fields are declared
     * in; parseJson must pass them in the same order.
     */
    private SgtinInfo(String gtin14, String sgtIn, String indicator, String company, String itemRef, String serial, String filter) {
        this.gtin14 = gtin14;
        this.sgtin = sgtIn;
        this.indicatorDigit = indicator;
        this.companyPrefix = company;
        this.itemReference = itemRef;
        this.serialNumber = serial;
        this.filterValue = filter;
        // The description is built once here, so it reflects the values as they were at
        // construction.
        this.description = String.format("DMSgtinInfo( gtin14:%s sgtin:%s companyPrefix:%s indicatorDigit:%s itemReference:%s serialNumber:%s filterValue:%s)",
                this.gtin14, this.sgtin, this.companyPrefix, this.indicatorDigit, this.itemReference, this.serialNumber, this.filterValue);
    }

    private static SgtinInfo parseJson(String inputJson) {
        final String JSON_KEY_GTIN14 = "gtin14";
        final String JSON_KEY_SGTIN = "sgtin";
        final String JSON_KEY_INDICATOR = "indicatorDigit";
        final String JSON_KEY_COMPANY = "companyPrefix";
        final String JSON_KEY_REF = "itemReference";
        final String JSON_KEY_SERIAL = "serialNumber";
        final String JSON_KEY_FILTER = "filterValue";
        SgtinInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(inputJson);
            // getString throws if any key is missing, so one absent field makes the whole result
            // null.
            String gtin14 = jsonObject.getString(JSON_KEY_GTIN14);
            String sgtin = jsonObject.getString(JSON_KEY_SGTIN);
            String indicator = jsonObject.getString(JSON_KEY_INDICATOR);
            String company = jsonObject.getString(JSON_KEY_COMPANY);
            String itemRef = jsonObject.getString(JSON_KEY_REF);
            String serial = jsonObject.getString(JSON_KEY_SERIAL);
            String filter = jsonObject.getString(JSON_KEY_FILTER);
            info = new SgtinInfo(gtin14, sgtin, indicator, company, itemRef, serial, filter);
        } catch (JSONException ex) {
            // invalid JSON yields no SGTIN info
        }
        return info;
    }

    /**
     * Call this to get encoded information in a CPM string.
     *
     * @param cpmString A string in the format <version>.<string value>
     * @return The value as a string in JSON format
     */
    private static native String sgtinHelper(String cpmString);
}
