/*
 * Holds the four corner points of a detected barcode, parsed from a JSON object whose "points"
 * entry lists four [x, y] pairs. Callers look up a corner by Quadrant, optionally shifted around
 * the ring of corners by an offset.
 */
package com.talbemex.dms.imported.barcodereader;

import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeLocation {
    public enum Quadrant {TopLeft, TopRight, BottomRight, BottomLeft }
    private Point[] points = new Point[4];

    /**
     * Stores the third argument point in slot 3 and the fourth in slot 2, so slot order differs
     * from argument order; quadrantIndex maps TopLeft, TopRight, BottomRight and BottomLeft to
     * slots 0 to 3.
     */
    private BarcodeLocation(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        points[0] = new Point(x1, y1);
        points[1] = new Point(x2, y2);
        points[2] = new Point(x4, y4);
        points[3] = new Point(x3, y3);
    }

    private static int quadrantIndex(Quadrant location) {
        int index = 0;

        switch (location) {
            case TopLeft:
                index = 0;
                break;
            case TopRight:
                index = 1;
                break;
            case BottomRight:
                index = 2;
                break;
            case BottomLeft:
                index = 3;
                break;
            default:
                break;
        }

        return index;
    }

    public Point getPoint(Quadrant location) {
        return points[quadrantIndex(location)];
    }

    /**
     * Steps through the slots and wraps past the last one; for example, BottomRight (slot 2) with
     * offset 3 gives (2 + 3) % 4 = 1, the TopRight slot.
     */
    public Point getPointWithOffset(Quadrant location, int offset) {
        int index = (quadrantIndex(location) + offset) % 4;
        return points[index];
    }

    /**
     * Prints the stack trace and returns null when "points" is missing, has fewer than four
     * entries, or holds a pair without integer x and y.
     */
    public static BarcodeLocation parseJson(JSONObject object) {
        BarcodeLocation location = null;
        try {
            int[] values = new int[8];

            JSONArray pointsArray = object.getJSONArray("points");
            for (int i = 0; i < 4; i++) {
                JSONArray pointArray = pointsArray.getJSONArray(i);
                values[i * 2] = pointArray.getInt(0);
                values[i * 2 + 1] = pointArray.getInt(1);
            }

            location = new BarcodeLocation(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return location;
    }
}
