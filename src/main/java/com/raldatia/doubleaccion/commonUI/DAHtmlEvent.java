/*
 * Shows the base HtmlEvent screen unchanged except that the toolbar's navigation icon is replaced
 * by a close icon once the base setup in onCreate has run.
 */
package com.raldatia.doubleaccion.commonUI;

import android.os.Bundle;

import com.zalsanor.baseprojectui.eventViewControllers.HtmlEvent;
import com.raldatia.doubleaccion.R;

/**
 * Custom HtmlEvent
 */
public class DAHtmlEvent extends HtmlEvent {

    private static final String HTML_EVENT_TAG = DAHtmlEvent.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setNavigationIcon(R.drawable.ic_nav_close);

    }
}
