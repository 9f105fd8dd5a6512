/*
 * Parcel-mapped link holding a parent reference, a HierarchyType defaulting to NONE, and a
 * requireFatherOpen flag.
 */
package com.zalsanor.core.structures.initialJSON;

import com.zalsanor.core.enums.HierarchyType;

import org.parceler.Parcel;

@Parcel
public class Parent {

    public int reference; // The parent value
    public boolean requireFatherOpen;
    public HierarchyType type = HierarchyType.NONE;
}
