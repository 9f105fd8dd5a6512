package com.zalsanor.baseprojectui.activities;

import android.os.Vibrator;

import com.zalsanor.baseprojectui.interfaces.ShakeListener;
import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.core.models.Event;

final class ModuleShakeListener implements ShakeListener.OnShakeListener {

    final Module module;
    final Vibrator vibrator;
    final Event event;

    ModuleShakeListener(Module module, Vibrator vibrator, Event event) {
        this.module = module;
        this.vibrator = vibrator;
        this.event = event;
    }

    @Override
    public final void onShake() {
        // Vibrates for 100 ms and dispatches the event. It then turns the shaker off, so one
        // shake fires only once.
        vibrator.vibrate(100L);
        module.eventBus.post(new DispatchViewControllerForEvent(event));
        module.turnOffShaker();
    }

}
