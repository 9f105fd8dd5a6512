/*
 * Supplies login tabs to a ViewPager from three parallel resource arrays: fragment class names,
 * tab titles and icon drawables. The constructor loads every class by name and records the title
 * and icon at the same index, so the three lists stay the same length. getItem creates the class
 * at a position through its no-argument constructor. getPageTitle and getTabView both show that
 * position's title in upper case.
 */
package com.zalsanor.baseprojectui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LoginTabFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private static final String logTag = LoginTabFragmentAdapter.class.getSimpleName();

    private List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private List<Integer> tabIcons = new ArrayList<>();
    private Context context;

    public LoginTabFragmentAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
        TypedArray tabNames = context.getResources().obtainTypedArray(R.array.tab_login_names);
        TypedArray tabClasses = context.getResources().obtainTypedArray(R.array.tab_login_classes);
        TypedArray tabIcons = context.getResources().obtainTypedArray(R.array.tab_login_icons);

        try {
            // The classes array sets the tab count. A class name that cannot be loaded aborts
            // construction with a RuntimeException.
            for (int i = 0; i < tabClasses.length(); i++) {
                Class<? extends Fragment> clazz = (Class<? extends Fragment>) Class.forName(tabClasses.getString(i));
                fragmentClasses.add(clazz);
                tabTitles.add(tabNames.getString(i));
                // An icon entry that is not a resource falls back to ic_launcher.
                this.tabIcons.add(Integer.valueOf(tabIcons.getResourceId(i, R.drawable.ic_launcher)));
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        // Each TypedArray is released once its values have been copied into the lists.
        tabNames.recycle();
        tabClasses.recycle();
        tabIcons.recycle();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        try {
            // A new fragment is created on each call. If the class cannot be instantiated or
            // accessed, the method returns null.
            fragment = fragmentClasses.get(position).newInstance();
        } catch (InstantiationException e) {
            String error = "Fragment de posición " + position + " en recurso "
                    + "R.array.tab_classes" + " no se ha podido instanciar mediante newInstance";
            fragment = null;
        } catch (IllegalAccessException e) {
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position).toUpperCase();
    }

    @Override
    public int getIconResId(int position) {
        // The stored icon list always has the same length as fragmentClasses, so any position
        // valid for getCount is valid here.
        return this.tabIcons.get(position);
    }

    public View getTabView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.tab_texto, null);
        ((TextView)v.findViewById(R.id.txtTab)).setText(tabTitles.get(position).toUpperCase());
        return v;
    }

}
