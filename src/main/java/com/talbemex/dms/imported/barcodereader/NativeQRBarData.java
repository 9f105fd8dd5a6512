/*
 * Turns the JSON text returned by the native barcode reader into lists of corner locations,
 * decoded barcodes and timing records, plus a frame number. parseJson fills the lists in document
 * order and skips any entry that its own parser rejects. The getters then expose the first
 * location and the first barcode found. Both constructors create the lists empty, so the getters
 * return null rather than failing when nothing was parsed.
 */
package com.talbemex.dms.imported.barcodereader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeQRBarData {
    public class PerfData {
        public boolean mSuccess;
        public int mOperation;
        public int mTime;

        public PerfData() {}
        /**
         * Returns false when "operation", "time" or "success" is missing or not an integer,
         * possibly after setting the fields read before that key; any non-zero "success" counts as
         * true.
         */
        public boolean parseJson(JSONObject object) {
            boolean loaded = false;
            try {
                mOperation = object.getInt("operation");
                mTime = object.getInt("time");
                mSuccess = object.getInt("success") != 0;
                loaded = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return loaded;
        }
    }

    private List<QRBarResult> barcodeResults;
    private List<BarcodeLocation> locations;
    private List<PerfData> perfData;
    private int frameNumber;

    public NativeQRBarData() {
        barcodeResults = new ArrayList<QRBarResult>();
        locations = new ArrayList<BarcodeLocation>();

        perfData = new ArrayList<PerfData>();
    }

    public NativeQRBarData(String jsonString) {
        barcodeResults = new ArrayList<QRBarResult>();
        locations = new ArrayList<BarcodeLocation>();
        perfData = new ArrayList<PerfData>();

        parseJson(jsonString);
    }

    /**
     * Requires "locations", "barcodes", "perfdata" and "frame"; a missing key or a malformed entry
     * makes it return false. Entries appended before the failure stay in the lists, and
     * frameNumber keeps its earlier value. Each call appends to the existing lists rather than
     * replacing them.
     */
    public boolean parseJson(String jsonString) {
        boolean parsed = false;
        try {
            JSONObject rootObj = new JSONObject(jsonString);
            JSONArray locationsArray = rootObj.getJSONArray("locations");
            JSONArray barcodeArray = rootObj.getJSONArray("barcodes");
            JSONArray perfArray = rootObj.getJSONArray("perfdata");
            BarcodeLocation location;
            QRBarResult barcodeResult;

            if (locationsArray != null) {
                for (int i = 0; i < locationsArray.length(); i++) {
                    location = BarcodeLocation.parseJson(locationsArray.getJSONObject(i));
                    if (location != null) {
                        locations.add(location);
                    }
                }
            }

            if (barcodeArray != null) {
                for (int i = 0; i < barcodeArray.length(); i++) {
                    barcodeResult = QRBarResult.parseJson(barcodeArray.getJSONObject(i));
                    if (barcodeResult != null) {
                        barcodeResults.add(barcodeResult);
                    }
                }
            }

            if (perfArray != null) {
                for (int i = 0; i < perfArray.length(); i++) {
                    PerfData data = new PerfData();
                    if (data.parseJson(perfArray.getJSONObject(i))) {
                        perfData.add(data);
                    }
                }
            }

            frameNumber = rootObj.getInt("frame");
            parsed = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return parsed;
    }

    public boolean foundBarcode() { return barcodeResults.size() != 0; }
    /**
     * Returns the first barcode in the order the JSON listed them, or null when none was parsed.
     */
    public QRBarResult getBarcodeData() {
        QRBarResult result = null;
        if (foundBarcode()) {
            result = barcodeResults.get(0);
        }

        return result;
    }

    public boolean foundLocation() { return locations.size() != 0; }
    /**
     * Like getBarcodeData, gives only the first parsed location, or null when the list is empty.
     */
    public BarcodeLocation getLocation() {
        BarcodeLocation rect = null;
        if (foundLocation()) {
            rect = locations.get(0);
        }

        return rect;
    }

    public int getFrameNumber() { return frameNumber; }
    /**
     * Hands out the internal list itself, so changes the caller makes are seen by this object.
     */
    public List<PerfData> getPerfData() { return perfData; }
}
