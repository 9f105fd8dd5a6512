/*
 * Hides the web view screen's close button when the layout has one, while still wiring a click on
 * it to behave like the back key.
 */
package com.raldatia.doubleaccion.commonUI;

import android.os.Bundle;
import android.view.View;

import com.zalsanor.baseprojectui.activities.ModuleWebView;
import com.raldatia.doubleaccion.R;

/**
 * Custom ModuleWebView
 */
public class DAModuleWebView extends ModuleWebView implements View.OnClickListener {

    private static final String MODULE_WEB_VIEW_TAG = DAModuleWebView.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View buttonClose = findViewById(R.id.buttonClose);
        // The layout may not contain buttonClose, so the null check avoids touching a missing
        // view.
        if (buttonClose != null) {
            buttonClose.setVisibility(View.GONE);
            buttonClose.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only buttonClose is handled; any other id falls through without action.
        switch (v.getId()) {
            case R.id.buttonClose: {
                onBackPressed();
                break;
            }
        }
    }
}
