/*
 * Click kinds whose getIndex is the ordinal plus one: EVENT 1, MODULE 2, CATEGORY 3.
 */
package com.zalsanor.core.enums;

public enum ClickType {
    EVENT,
    MODULE,
    CATEGORY;

    public final int getIndex() {
        return this.ordinal() + 1;
    }
}
