/*
 * Hierarchy levels: NONE, MODULE or CATEGORY.
 */
package com.zalsanor.core.enums;

public enum HierarchyType {

    NONE,
    MODULE,
    CATEGORY
}
