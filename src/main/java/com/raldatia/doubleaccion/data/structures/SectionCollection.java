/*
 * Parceler-annotated holder for sections indexed by int key in a SparseArray.
 */
package com.raldatia.doubleaccion.data.structures;

import android.util.SparseArray;

import org.parceler.Parcel;

@Parcel
public class SectionCollection {
    public SparseArray<Section> sections;
}
