package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsanor.core.RunningApp;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.events.SocketConfidence;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.events.WakeUpEvent;

import de.greenrobot.event.EventBus;

import host.Host;
import host.LiveEvents;
import host.Microphone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocketEngineTest {
    private static final String LIVE_EVENT = "{\"Id\":%d,\"CampaignRef\":%d,\"Name\":\"En directo\",\"EventType\":6,"
            + "\"Start\":0,\"End\":5,\"FileTag\":1006,\"TextTag\":\"¡Hola desde el plató!\","
            + "\"Parent\":{\"Type\":0,\"Reference\":0},\"File\":{\"Id\":1006,\"Url\":\"\",\"Type\":6}}";

    private RunningApp running;
    private LiveEvents live;

    @After
    public void stop() throws Exception {
        running.stop();
        live.stop();
    }

    private static boolean socketConfidence() {
        SocketConfidence confidence = EventBus.getDefault().getStickyEvent(SocketConfidence.class);
        return confidence != null && confidence.newState;
    }

    @Test
    public void liveEventsComeThroughTheSocketThatFreeNames() throws Exception {
        running = new RunningApp(true);
        live = new LiveEvents();
        live.start();
        running.backOffice.setSocketPort(live.port());
        // the service asks /free on its first run (R.bool.connectToSocket) and connects there
        running.startShow();
        List<String> user = Collections.singletonList(running.injection.getBackOfficeRepository().getActiveUserId());
        assertTrue(Host.runMainLooperUntil(() -> socketConfidence() && user.equals(live.users()), 10000));
        TWSyncroEngine engine = running.injection.getSyncroEngine();
        running.microphone.say(Microphone.mark(0xD0B1E));
        assertTrue(Host.runMainLooperUntil(() -> engine.getCurrentCampaign() != null, 5000));

        // an event of the show on is woken, one of another campaign is not
        live.sendEvent(String.format(LIVE_EVENT, 151, 99));
        live.sendEvent(String.format(LIVE_EVENT, 150, 10));
        WakeUpEvent woke = running.await(WakeUpEvent.class, e -> e.event.id == 150, 5000);
        assertEquals("¡Hola desde el plató!", woke.event.getExtraInfo());
        assertEquals(1, running.posted(WakeUpEvent.class).size());

        int asked = running.asked("json_eventos3").size();
        live.reloadJSON();
        assertTrue(Host.runMainLooperUntil(() -> running.asked("json_eventos3").size() > asked, 5000));

        // listening off disconnects
        EventBus.getDefault().post(new ToggleAudioListening(false));
        assertTrue(Host.runMainLooperUntil(() -> !socketConfidence() && live.users().isEmpty(), 5000));
    }
}
