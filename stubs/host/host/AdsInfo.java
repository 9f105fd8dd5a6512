package host;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the ads info service (MPS) that the app reaches at its hard-coded host
 * ads-service.example (DAAdvertisementsApiService): a server on 127.0.0.1 that the JVM's HTTP
 * proxy setting (http.proxyHost, http.proxyPort) sends plain HTTP requests to, so that the app's
 * code stays as it is. For GET /request/page/json/device it answers the ad unit asked for
 * ({@code adunit}) with the site and path asked for as its name, the category as its targeting and
 * a 320x50 banner size; any other host or path gets 404.
 */
public final class AdsInfo {
    private static final String HOST = "ads-service.example";
    private final MockWebServer server = new MockWebServer();

    /** Starts it and points the JVM's HTTP proxy at it. */
    public void start() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    public void stop() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private static MockResponse answer(RecordedRequest request) {
        // a proxied request names the whole URL on its request line
        String target = request.getRequestLine().split(" ")[1];
        HttpUrl url = HttpUrl.parse(target.startsWith("/") ? "http://" + request.getHeader("Host") + target : target);
        if (url == null || !HOST.equals(url.host()) || !url.encodedPath().equals("/request/page/json/device")
                || url.queryParameter("adunit") == null) {
            return new MockResponse().setResponseCode(404);
        }
        String unit = "{\"adunit_name\":" + quote("/" + url.queryParameter("site") + "/" + url.queryParameter("path"))
                + ",\"sizes\":[[320,50]],\"targeting\":{\"cat\":" + quote(url.queryParameter("cat")) + "}}";
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody("{\"dart\":{\"params\":{\"adunit\":{" + quote(url.queryParameter("adunit")) + ":" + unit + "}}}}");
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
