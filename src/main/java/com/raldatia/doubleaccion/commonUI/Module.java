/*
 * Sets the toolbar title from the "moduleName" extra when present and otherwise leaves the base
 * toolbar alone. startDialog(String) funnels into a two-argument overload so subclasses can change
 * it in one place. Tutorial requests arrive either as a LaunchTutorial event or through the
 * TutorialListener call.
 */
package com.raldatia.doubleaccion.commonUI;

import android.os.Bundle;

import com.raldatia.doubleaccion.data.events.LaunchTutorial;
import com.raldatia.doubleaccion.data.models.TutorialListener;
import com.raldatia.doubleaccion.utils.DAUtils;

/**
 * Base of the app's module screens: the toolbar shows the "moduleName" extra, and the
 * tutorial opens from the toolbar menu or the sync popup.
 */
public class Module extends com.zalsanor.baseprojectui.activities.Module implements TutorialListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("moduleName");
        if (title != null)
            setToolbar(title);
    }

    /**
     * Screens with a progress dialog of their own override startDialog(String, boolean).
     */
    @Override
    public void startDialog(String message) {
        startDialog(message, true);
    }

    /**
     * The default ignores cancelable and shows the base progress dialog with the message only.
     */
    public void startDialog(String message, boolean cancelable) {
        super.startDialog(message);
    }

    /**
     * The bus delivers LaunchTutorial here by the onEvent method name; isMenuLateral tells DAUtils
     * where the request came from.
     */
    public void onEvent(LaunchTutorial event) {
        DAUtils.launchTutorial(this, event.isMenuLateral);
    }

    @Override
    public void launchTutorial() {
        DAUtils.launchTutorial(this, false);
    }
}
