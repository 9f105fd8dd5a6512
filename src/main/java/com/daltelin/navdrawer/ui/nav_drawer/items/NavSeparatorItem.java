/*
 * Dividing row of type 3 with no label and no icon; the adapter inflates its separator layout
 * disabled and binds nothing to it.
 */
package com.daltelin.navdrawer.ui.nav_drawer.items;

public class NavSeparatorItem implements NavDrawerItem {

    public static final int ITEM_TYPE = 3;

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
        return null;
    }

    @Override
    public boolean isClicable() {
        return false;
    }

}
