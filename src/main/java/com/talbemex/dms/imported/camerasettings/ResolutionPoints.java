package com.talbemex.dms.imported.camerasettings;

import android.annotation.SuppressLint;
import android.graphics.Point;

/**
 * ResolutionPoint is used to compare Camera Resolutions
 */
@SuppressLint("ParcelCreator")
public class ResolutionPoints extends Point implements Comparable<Point> {
    /**
     * Construct a point with the specified (x,y) coordinates
     *
     * @param x The X coordinate of the point
     * @param y The Y coordinate of the point
     */
    public ResolutionPoints(int x, int y) {
        set(x, y);
    }

    /**
     * Compares resolutions by their area (x * y)
     * @param another Point to compare with
     * @return  an int < 0 if this area is less than the other one; 0 if they are equal, and > 0 if this area is greater.
     */
    @Override
    public int compareTo(Point another) {
        int compare = another.x * another.y;
        // Only area counts. 1920x1080 and 1080x1920 both give 2,073,600 and compare equal,
        // whatever their orientation.
        return this.x * this.y - compare;
    }
}
