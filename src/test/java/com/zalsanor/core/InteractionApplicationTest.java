package com.zalsanor.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.zalsanor.core.utils.Injection;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InteractionApplicationTest {

    @Test
    public void applicationBuildsTheWholeGraph() throws Exception {
        host.Host.startProviders();
        InteractionApplication app = (InteractionApplication) RuntimeEnvironment.getApplication();
        Injection injection = app.getInjection();

        assertSame(app, injection.getContext());
        assertSame(EventBus.getDefault(), injection.getEventBus());
        Object[] graph = {injection.getAudioDetectorSwitcher(), injection.getBackOfficeRepository(),
                injection.getUniqueUserManager(), injection.getConfig(), injection.getPermissionChecker(),
                injection.getSyncroEngine(), injection.getWaterMarkingEngine(), injection.getActiveUsersManager(),
                injection.getFluzo()};
        for (Object built : graph) {
            assertNotNull(built);
        }
    }
}
