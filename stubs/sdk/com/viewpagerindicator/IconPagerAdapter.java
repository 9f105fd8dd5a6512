package com.viewpagerindicator;

/**
 * Replacement for ViewPagerIndicator's IconPagerAdapter (open source, served from Maven Central
 * only as an apklib): a pager adapter that gives each page an icon.
 */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
