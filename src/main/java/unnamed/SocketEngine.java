/*
 * The constructor builds a socket.io client for the host and port with its own connection, and
 * connect opens it once. Connection, disconnection and error listeners post a sticky
 * SocketConfidence, so late subscribers still see the last state. SendEventListener turns a pushed
 * JSON object into an Event for the syncro engine, and ReloadJsonListener posts
 * ToggleAudioListening. Listener calls arrive on the socket's thread, so the syncro engine's
 * wake-up check goes through mainHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.events.SocketConfidence;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.utils.Config;

import de.greenrobot.event.EventBus;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONObject;

/**
 * Live connection to the back office's socket server: events pushed while a show is on and
 * requests to reload the initial JSON. socket stays null when the address is not valid.
 */
public class SocketEngine {

    public Socket socket;
    private final TWSyncroEngine syncroEngine;
    private final EventBus eventBus;
    private final Handler mainHandler;

    public SocketEngine(Context context, TWSyncroEngine syncroEngine, String uuid, String host, int port, Config config, EventBus eventBus) {
        this.syncroEngine = syncroEngine;
        this.eventBus = eventBus;
        this.mainHandler = new Handler(Looper.getMainLooper());
        IO.Options options = new IO.Options();
        // forceNew gives this engine a connection of its own instead of sharing one with other
        // sockets to the same address.
        options.forceNew = true;
        // The uuid reaches the server as the uid query parameter of the handshake.
        options.query = "uid=" + uuid;
        try {
            // A host without a scheme gets http prepended, so myhost with port 3000 is reached
            // over http at myhost:3000. A host that already has a scheme keeps it.
            socket = IO.socket((host.contains("://") ? host : "http://" + host) + ":" + port, options);
        } catch (URISyntaxException e) {
            // connect then does nothing, since it checks socket for null.
            socket = null;
        }
    }

    public void connect() {
        // Skips a socket that is already connected, so repeated calls do not reconnect.
        if (socket != null && !socket.connected()) {
            socket.connect();
        }
    }

    public static class ConnectListener implements Emitter.Listener {
        private final SocketEngine engine;

        public ConnectListener(SocketEngine engine) {
            this.engine = engine;
        }

        @Override
        public void call(Object... args) {
            engine.eventBus.postSticky(new SocketConfidence(true));
        }
    }

    public static class DisconnectListener implements Emitter.Listener {
        private final SocketEngine engine;

        public DisconnectListener(SocketEngine engine) {
            this.engine = engine;
        }

        @Override
        public void call(Object... args) {
            engine.eventBus.postSticky(new SocketConfidence(false));
        }
    }

    public static class ErrorListener implements Emitter.Listener {
        private final SocketEngine engine;

        public ErrorListener(SocketEngine engine) {
            this.engine = engine;
        }

        @Override
        public void call(Object... args) {
            engine.eventBus.postSticky(new SocketConfidence(false));
        }
    }

    /**
     * An event pushed live: built from its JSON (with its content file) and woken up on the main
     * thread when it belongs to the current campaign and its condition holds.
     */
    public static class SendEventListener implements Emitter.Listener {
        private final SocketEngine engine;

        public SendEventListener(SocketEngine engine) {
            this.engine = engine;
        }

        @Override
        public void call(Object... args) {
            // Ignores calls whose first argument is missing or is not a JSONObject.
            if (args.length == 0 || !(args[0] instanceof JSONObject)) {
                return;
            }
            JSONObject json = (JSONObject) args[0];
            final Event event = Event.getEventFromJSON(json);
            JSONObject file = json.optJSONObject("File");
            if (file != null) {
                // The content file is set only when the optional "File" object is present.
                event.setEventContentFile(TWFile.getFileFromJson(file));
            }
            Campaign campaign = engine.syncroEngine.getCurrentCampaign();
            // With no current campaign, null is passed as the campaign hashtag.
            event.addHasgtagWithCampaingHastag(campaign != null ? campaign.hashTag : null);
            event.isStreamming = true;
            // The event is built on the socket thread; only the wake-up check and the wake-up
            // itself move to the main thread.
            engine.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (engine.syncroEngine.analyzeShouldAwakeUp(event, true)) {
                        engine.syncroEngine.analyzeAwakeUp(event);
                    }
                }
            });
        }
    }

    public static class ReloadJsonListener implements Emitter.Listener {
        private final SocketEngine engine;

        public ReloadJsonListener(SocketEngine engine) {
            this.engine = engine;
        }

        @Override
        public void call(Object... args) {
            // Not sticky, so only subscribers registered at this moment receive it.
            engine.eventBus.post(new ToggleAudioListening(true, true));
        }
    }
}
