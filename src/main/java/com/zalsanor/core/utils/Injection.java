/*
 * Declares read-only access to the app's shared services, from the Android context and event bus
 * to repositories, engines and managers. Code such as OnFinishedPreparingAppBase fetches them
 * through the application object instead of building them itself.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.fluzo.sdk.Fluzo;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;

import de.greenrobot.event.EventBus;

public interface Injection {
    Context getContext();

    EventBus getEventBus();

    AudioDetectorSwitch getAudioDetectorSwitcher();

    BackOfficeRepository getBackOfficeRepository();

    SQLUniqueUserManager getUniqueUserManager();

    Config getConfig();

    PermissionChecker getPermissionChecker();

    TWSyncroEngine getSyncroEngine();

    TWWaterMarkingEngine getWaterMarkingEngine();

    SQLActiveUsersManager getActiveUsersManager();

    Fluzo getFluzo();
}
