/*
 * Overrides only the back-press hook of the base shareable listener, turning a user's close of an
 * event into a fragment load request for home.
 */
package com.raldatia.doubleaccion.commonUI;

import android.content.Context;

import com.raldatia.doubleaccion.data.events.LoadFragment;
import com.zalsanor.baseprojectui.eventViewControllers.ShareableEventListenerImpl;
import com.zalsanor.core.models.Event;

import de.greenrobot.event.EventBus;

/**
 * Named by the shareable_event_listener string: when the user closes an event's screen, home shows
 * the EventLauncherFragment for it (launch again, close, share). Posted sticky, since home is
 * paused under the event and takes it when it resumes.
 */
public class DAShareableEventListener extends ShareableEventListenerImpl {

    @Override
    public void onBackPressed(Context context, Event invokeEvent, boolean userClicked) {
        // A back press with userClicked false posts nothing, so home is not asked to show the
        // launcher.
        if (userClicked)
            EventBus.getDefault().postSticky(new LoadFragment(EventLauncherFragment.newInstance(invokeEvent)));
    }
}
