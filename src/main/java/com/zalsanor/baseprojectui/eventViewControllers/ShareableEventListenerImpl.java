/*
 * A ShareableEventListener in which every callback has an empty body, so it does nothing on
 * resume, pause, back press or dispatch.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Context;

import com.zalsanor.baseprojectui.interfaces.ShareableEventListener;
import com.zalsanor.core.models.Event;

public class ShareableEventListenerImpl implements ShareableEventListener {

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onBackPressed(Context context, Event invokeEvent, boolean userClicked) {
    }

    @Override
    public void onEventToDispatch(Context context, Event invokeEvent) {
    }
}
