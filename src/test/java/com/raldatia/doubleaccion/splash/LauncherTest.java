package com.raldatia.doubleaccion.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.raldatia.doubleaccion.home.DAHomeActivity;
import com.zalsanor.baseprojectui.activities.BaseLoginActivity;

import host.BackOffice;
import host.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void launcherReachesHomeThroughTheLoginScreenAndTheBackOffice() throws Exception {
        List<Class<?>> screens = new ArrayList<>();
        phone = new Phone((activity, dialog) -> screens.add(dialog == null ? activity.getClass() : dialog.getClass()));
        Activity home = phone.enterAnonymously(60000);
        phone.look();

        // the splash opens the login screen, whose anonymous entry takes the user back to it, and
        // it opens home once the catalogue is in
        assertTrue(home instanceof DAHomeActivity);
        assertEquals(Arrays.asList(BaseLoginActivity.class, DASplashActivity.class, DAHomeActivity.class), screens);
        assertTrue(Phone.texts(home.getWindow().getDecorView()).containsAll(Arrays.asList("El Programa", "Raldatia Now", "Archivo")));

        // the back office registered the user, who asked for the catalogue, and it is deployed
        List<BackOffice.User> users = phone.backOffice.users();
        assertEquals(1, users.size());
        assertEquals("anonymous", users.get(0).type);
        assertEquals(users.get(0).id, phone.injection.getBackOfficeRepository().getActiveUserId());
        Map<String, String> asked = phone.backOffice.requests("/rest").stream()
                .filter(form -> "json_eventos3".equals(form.get("method"))).findFirst().orElse(null);
        assertEquals(users.get(0).id, asked.get("uid"));
        assertNotNull(phone.injection.getSyncroEngine().getCampaign(10));
    }
}
