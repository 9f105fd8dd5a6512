/*
 * A plain holder; ProgramasDialogAdapter puts consecutive items with equal section strings under
 * one header.
 */
package com.raldatia.doubleaccion.commonUI;

/**
 * A row of a sectioned list: the item and the name of the section it belongs to.
 */
public class SectionListItem {
    public Object item;
    public String section;

    public SectionListItem(Object item, String section) {
        this.item = item;
        this.section = section;
    }
}
