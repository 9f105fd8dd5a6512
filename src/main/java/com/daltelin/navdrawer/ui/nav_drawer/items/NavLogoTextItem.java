/*
 * Row with a label and an icon string, type 1, that is never reported clickable. The adapter
 * passes the icon string to Utils.displayImage and gives this row the enabled, selectable menu
 * layout.
 */
package com.daltelin.navdrawer.ui.nav_drawer.items;

public class NavLogoTextItem implements NavDrawerItem {

    public static final int ITEM_TYPE = 1;
    private String label;
    private String icon;

    public NavLogoTextItem(String label, String icon) {
        this.label = label;
        this.icon = icon;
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
        return icon;
    }

    @Override
    public boolean isClicable() {
        return false;
    }
}
