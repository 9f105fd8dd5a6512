/*
 * Hooks a shareable event screen calls as it resumes, pauses, closes and meets an event to
 * dispatch; the last two receive the event in play along with a Context.
 */
package com.zalsanor.baseprojectui.interfaces;

import android.content.Context;

import com.zalsanor.core.models.Event;

/**
 * Follows the life of a shareable event screen. The app names its class in the
 * shareable_event_listener string; ShareableEventListenerImpl is the default.
 */
public interface ShareableEventListener {

    void onResume();

    void onPause();

    /**
     * userClicked is false when the screen closes because another event replaces it.
     */
    void onBackPressed(Context context, Event invokeEvent, boolean userClicked);

    void onEventToDispatch(Context context, Event invokeEvent);
}
