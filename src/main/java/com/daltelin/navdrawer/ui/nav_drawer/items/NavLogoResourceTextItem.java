/*
 * Label row whose icon string is a drawable resource id; only its type code, 5, differs from its
 * parent.
 */
package com.daltelin.navdrawer.ui.nav_drawer.items;

public class NavLogoResourceTextItem extends NavLogoTextItem {

    public static final int ITEM_TYPE = 5;

    public NavLogoResourceTextItem(String text, int drawable) {
        super(text, String.valueOf(drawable));
    }

    @Override
    public int getType() {
        return ITEM_TYPE;
    }
}
