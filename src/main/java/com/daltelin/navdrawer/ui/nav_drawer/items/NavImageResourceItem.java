/*
 * Image-only drawer row of type 2 with a null label that is never clickable.
 */
package com.daltelin.navdrawer.ui.nav_drawer.items;

public class NavImageResourceItem implements NavDrawerItem {

    public static final int ITEM_TYPE = 2;
    private String icon;

    public NavImageResourceItem(int resource) {
        // Stored as a decimal string to fit the String icon contract; the adapter parses it back
        // with Integer.parseInt.
        this.icon = String.valueOf(resource);
    }

    @Override
    public int getType() {
        return ITEM_TYPE;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public boolean isClicable() {
        return false;
    }
}
