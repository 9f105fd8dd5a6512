/*
 * Contract every drawer row meets: type code, label, icon string, clickability.
 */
package com.daltelin.navdrawer.ui.nav_drawer.items;

public interface NavDrawerItem {

    int getType();
    String getLabel();
    String getIcon();
    boolean isClicable();
}
