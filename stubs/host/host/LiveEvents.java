package host;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the back office's live-events server, a socket.io server (netty-socketio) on
 * 127.0.0.1 at a free port, the one that the back office's /free answers
 * (BackOffice.setSocketPort). It keeps the user id that each app connects with (its "uid" query)
 * and emits to every connected app "sendEvent", with an event's JSON, and "reloadJSON".
 */
public final class LiveEvents {
    private final SocketIOServer server;
    private final int port;
    private final List<String> users = new CopyOnWriteArrayList<>();

    public LiveEvents() throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        server = new SocketIOServer(configuration);
        server.addConnectListener((SocketIOClient client) -> users.add(client.getHandshakeData().getSingleUrlParam("uid")));
        server.addDisconnectListener((SocketIOClient client) -> users.remove(client.getHandshakeData().getSingleUrlParam("uid")));
    }

    public void start() {
        server.start();
    }

    /** Closes the server; its threads wind down (netty's quiet periods) in the background. */
    public void stop() {
        // This returns before the server has closed, unlike SocketIOServer.stop, which waits for
        // the shutdown, so the port may still be in use just after this call.
        Thread stopping = new Thread(server::stop, "live-events-stop");
        stopping.setDaemon(true);
        stopping.start();
    }

    public int port() {
        return port;
    }

    /** The user ids of the apps connected now. */
    public List<String> users() {
        return users;
    }

    /** Emits "sendEvent" with the event given as JSON text. */
    public void sendEvent(String eventJson) throws IOException {
        server.getBroadcastOperations().sendEvent("sendEvent", new ObjectMapper().readTree(eventJson));
    }

    public void reloadJSON() {
        server.getBroadcastOperations().sendEvent("reloadJSON");
    }
}
