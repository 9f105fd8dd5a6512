/*
 * Shows a single web page in a WebViewFragment under a toolbar, reading the URL, title, image and
 * footer flags from intent extras. The URL, title and footer flag are saved in onSaveInstanceState
 * and read back in onRestoreInstanceState.
 */
package com.zalsanor.baseprojectui.activities;

import android.os.Bundle;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.fragments.WebViewFragment;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;

public class ModuleWebViewSimple extends Module {

    private static final String TAG = ModuleWebViewSimple.class.getSimpleName();

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_SHOW_IMAGE = "show_image";
    public static final String EXTRA_SHOW_FOOTER = "show_footer";

    private String pageUrl;
    private String pageName;
    private boolean showFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_simple_activity);

        pageName = getIntent().getStringExtra(EXTRA_NAME);
        boolean showImage = getIntent().getBooleanExtra(EXTRA_SHOW_IMAGE, false);
        // The footer shows unless the caller passes false; the toolbar image is hidden by default.
        showFooter = getIntent().getBooleanExtra(EXTRA_SHOW_FOOTER, true);
        setToolbar(pageName, showImage);

        String urlString = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL extra, pageUrl stays null and goes to the fragment as it is.
        if (urlString != null) {
            pageUrl = urlString;
        }

        //load url
        if (savedInstanceState == null) {
            WebViewFragment webViewFragment = HierarchyClassUtils.getWebViewFragment(this, pageUrl, showFooter);
            getSupportFragmentManager().beginTransaction().add(R.id.webview_fragment, webViewFragment, TAG).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_URL, pageUrl);
        outState.putString(EXTRA_NAME, pageName);
        outState.putBoolean(EXTRA_SHOW_FOOTER, showFooter);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The current values act as defaults, so keys missing from the bundle leave the fields
        // unchanged.
        pageUrl = savedInstanceState.getString(EXTRA_URL,pageUrl);
        pageName = savedInstanceState.getString(EXTRA_NAME,pageName);
        showFooter = savedInstanceState.getBoolean(EXTRA_SHOW_FOOTER,showFooter);
    }

}
