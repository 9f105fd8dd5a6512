package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the reader SDK's resolver server, on 127.0.0.1: it checks each request's
 * signature (HMAC-SHA512 of method, date, media type, length and path, with the account's secret),
 * answers 401 to an unknown key or a wrong signature, resolves the payloads it was given payoffs
 * for (others as "Unknown") and records the reported action tokens.
 */
public final class ResolverServer {
    private final HttpServer server;
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> payoffs = new ConcurrentHashMap<>();
    public final List<String> actions = new CopyOnWriteArrayList<>();

    public ResolverServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addAccount(String key, String secret) {
        accounts.put(key, secret);
    }

    /**
     * The payoff a payload resolves to: its title and its content.
     */
    public void offer(String cpmPath, String title, String content) {
        payoffs.put(cpmPath, "{\"Title\":\"" + title + "\",\"Content\":\"" + content
                + "\",\"ActionToken\":\"token-" + cpmPath + "\"}");
    }

    private void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        String body = bytes.toString("UTF-8");
        String path = exchange.getRequestURI().getPath();
        String answer;
        int code = 200;
        if (!signed(exchange, path, bytes.size())) {
            code = 401;
            answer = "{}";
        } else if (path.endsWith("/action")) {
            actions.add(field(body, "ActionToken"));
            answer = "{}";
        } else {
            String cpm = field(body, "PayloadPath");
            String payoff = payoffs.get(cpm);
            answer = "{\"Result\":\"" + (payoff == null ? "Unknown" : "Payoff") + "\",\"PayloadPath\":\"" + cpm
                    + "\",\"ServiceId\":\"stand-in\",\"Payoffs\":[" + (payoff == null ? "{\"Title\":\"Desconocido\"}" : payoff) + "]}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private boolean signed(HttpExchange exchange, String path, int length) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || auth.indexOf(':') < 0) return false;
        String secret = accounts.get(auth.substring(0, auth.indexOf(':')));
        if (secret == null) return false;
        String toSign = "POST\n" + exchange.getRequestHeaders().getFirst("Date") + "\n"
                + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + length + "\n" + path;
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
            return auth.substring(auth.indexOf(':') + 1).equals(expected);
        } catch (Exception e) {
            return false;
        }
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/") : null;
    }
}
