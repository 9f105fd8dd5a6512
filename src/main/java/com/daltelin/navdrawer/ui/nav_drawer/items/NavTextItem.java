/*
 * Label-only row of type 4 with a null icon; the adapter shows it disabled in the text layout and
 * draws the label at half opacity whatever the selection.
 */
package com.daltelin.navdrawer.ui.nav_drawer.items;

public class NavTextItem implements NavDrawerItem {

    public static final int ITEM_TYPE = 4;
    private String label;

    public NavTextItem(String label) {
        this.label = label;
    }

    @Override
    public int getType() {
        return ITEM_TYPE;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public boolean isClicable() {
        return false;
    }
}
