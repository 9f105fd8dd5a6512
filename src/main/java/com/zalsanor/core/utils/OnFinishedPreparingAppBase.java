/*
 * Default handler for app-preparation milestones. It takes the repository and event bus from the
 * application's Injection and reports each milestone as a sticky event, so subscribers that
 * register later still receive it. HierarchyClassUtils can substitute a subclass named in
 * resources, and that subclass must keep a public Context constructor.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.events.FinishedPreparingApp;
import com.zalsanor.core.events.FinishedRemovingUnusedFiles;
import com.zalsanor.core.events.WillBeginPreparingApp;

import de.greenrobot.event.EventBus;

public class OnFinishedPreparingAppBase {
    protected final Context context;
    private EventBus eventBus;
    protected BackOfficeRepository backOfficeRepository;

    public OnFinishedPreparingAppBase(Context context) {
        this.context = context;
        // The application context must be an InteractionApplication, or this cast throws a
        // ClassCastException.
        Injection injection = ((InteractionApplication) context.getApplicationContext()).getInjection();
        backOfficeRepository = injection.getBackOfficeRepository();
        eventBus = injection.getEventBus();
    }

    /***************************************************************************
     *
     * Listeners
     *
     **************************************************************************/

    public void onFinishedPreparingApp() {
        // Clearing the earlier sticky milestones first means a late subscriber no longer receives
        // the FinishedRemovingUnusedFiles or WillBeginPreparingApp events, only the new
        // FinishedPreparingApp.
        eventBus.removeStickyEvent(FinishedRemovingUnusedFiles.class);
        eventBus.removeStickyEvent(WillBeginPreparingApp.class);

        eventBus.postSticky(new FinishedPreparingApp());
    }

    /**
     * Behaves exactly like onFinishedPreparingApp here; subclasses can override the two
     * separately.
     */
    public void onFirstTimeFinishedPreparingApp() {
        eventBus.removeStickyEvent(FinishedRemovingUnusedFiles.class);
        eventBus.removeStickyEvent(WillBeginPreparingApp.class);

        eventBus.postSticky(new FinishedPreparingApp());
    }

    public void onFinishedRemovingUnusedFiles() {
        eventBus.removeStickyEvent(FinishedRemovingUnusedFiles.class);

        eventBus.postSticky(new FinishedRemovingUnusedFiles());
    }
}
