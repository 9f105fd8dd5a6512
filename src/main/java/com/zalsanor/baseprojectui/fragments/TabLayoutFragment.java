/*
 * Builds a tabbed screen whose tab strip, pages and per-tab views come from resource IDs passed
 * through newInstance. onCreateView reads them back, inflates the caller's TabLayout into the
 * container, hands the page data to TabFragmentAdapter on the child fragment manager, opens the
 * requested page and then gives each tab the adapter's custom view. The selected tab index is
 * written to the saved state.
 */
package com.zalsanor.baseprojectui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.adapters.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabLayoutFragment extends Fragment {
    private final static String logTag = TabLayoutFragment.class.getSimpleName();

    /**
     * Keys carry the class's simple name as a prefix; EXTRA_TAB_ARGUMENTS is public, the others
     * are visible only to this package and subclasses.
     */
    protected static final String EXTRA_ARRAY_TAB_NAMES_ID = logTag + "array_tab_names_id";
    protected static final String EXTRA_ARRAY_TAB_CLASSES_ID = logTag + "array_tab_classes_id";
    protected static final String EXTRA_TAB_LAYOUT_ID = logTag + "tab_layout_id";
    protected static final String EXTRA_TAB_LAYOUT_TEXT_ID = logTag + "tab_layout_text";
    protected static final String EXTRA_DEFAULT_TAB = logTag + "default_tab";
    public static final String EXTRA_TAB_ARGUMENTS = logTag + "_tab_arguments";


    private static String tabPositionKey = logTag + "_TAB_POSITION";

    private TabLayout tabLayout;


    /**
     * arrayTabNamesId, arrayTabClassesId and tabLayoutViewId go unchanged to TabFragmentAdapter,
     * tabLayoutId must name a layout whose root is a TabLayout, tabArguments may be null and
     * defaultTab is the zero-based page opened first.
     */
    public static TabLayoutFragment newInstance(int arrayTabNamesId, int arrayTabClassesId, int tabLayoutId,
                                                int tabLayoutViewId, Bundle[] tabArguments, int defaultTab) {
        TabLayoutFragment fragment = new TabLayoutFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_ARRAY_TAB_NAMES_ID, arrayTabNamesId);
        arguments.putInt(EXTRA_ARRAY_TAB_CLASSES_ID, arrayTabClassesId);
        arguments.putInt(EXTRA_TAB_LAYOUT_ID, tabLayoutId);
        arguments.putInt(EXTRA_TAB_LAYOUT_TEXT_ID, tabLayoutViewId);
        arguments.putInt(EXTRA_DEFAULT_TAB, defaultTab);
        // A Bundle[] is stored as a Parcelable array, which onCreateView casts back element by
        // element.
        arguments.putParcelableArray(EXTRA_TAB_ARGUMENTS, tabArguments);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.tab_layout_fragment, container, false);

        ViewPager viewPager = (ViewPager) fragmentView.findViewById(R.id.tabpager);

        Bundle arguments = getArguments();

        // Without arguments only the bare tab_layout_fragment view is returned, with no TabLayout
        // and no pager adapter.
        if (arguments != null) {
            int arrayTabNamesId = arguments.getInt(EXTRA_ARRAY_TAB_NAMES_ID);
            int arrayTabClassesId = arguments.getInt(EXTRA_ARRAY_TAB_CLASSES_ID);
            int tabLayoutId = arguments.getInt(EXTRA_TAB_LAYOUT_ID);
            int tabLayoutViewId = arguments.getInt(EXTRA_TAB_LAYOUT_TEXT_ID);
            // the tab arguments are stored as a parcelable array
            Parcelable[] storedTabsArguments = arguments.getParcelableArray(EXTRA_TAB_ARGUMENTS);
            List<Bundle> tabsArguments = null;
            if (storedTabsArguments != null) {
                tabsArguments = new ArrayList<Bundle>();
                for (Parcelable tabArgument : storedTabsArguments) {
                    tabsArguments.add((Bundle) tabArgument);
                }
            }
            // Bundle.getInt returns 0 for a missing key, so an absent default opens the first
            // page.
            int defaultTab = arguments.getInt(EXTRA_DEFAULT_TAB);

            // The inflated TabLayout is inserted as the first child of the tab_layout
            // LinearLayout, spanning the full width.
            tabLayout = (TabLayout) LayoutInflater.from(this.getContext()).inflate(tabLayoutId, container, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout) fragmentView.findViewById(R.id.tab_layout)).addView(tabLayout, 0, layoutParams);

            TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(getContext(),
                    getChildFragmentManager(), arrayTabNamesId, arrayTabClassesId, 0, tabLayoutViewId, tabsArguments);
            viewPager.setAdapter(tabFragmentAdapter);


            // The page is set before setupWithViewPager so the tab strip built from the pager
            // selects the same position; with defaultTab 2 the third page and third tab start
            // selected.
            viewPager.setCurrentItem(defaultTab);
            tabLayout.setupWithViewPager(viewPager);

            // setupWithViewPager recreates the tabs from the adapter, so custom views set earlier
            // would be lost; each tab i receives the adapter's view for position i.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);

                View tabView = tabFragmentAdapter.getTabView(i);
                assert tab != null;
                tab.setCustomView(tabView);
            }
        }

        return fragmentView;
    }

    /*
    If the selected tab have been changed the position must be saved. For example when user change
    the device rotation
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Depends on tabLayout, which onCreateView assigns only when arguments were present.
        savedInstanceState.putInt(tabPositionKey, tabLayout.getSelectedTabPosition());
    }
}
