package host;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for Twitter's API server, on 127.0.0.1, for the real twitter4j, which is pointed at it
 * by its own system properties (twitter4j.oauth.*URL, twitter4j.restBaseURL) and reaches it
 * directly, whatever proxy the JVM has. A plain stand-in of a sign-in service: it checks no
 * signature, only that the tokens it names are ones it gave. {@code POST /oauth/request_token}
 * gives a request token for the call's oauth_callback; {@code GET /oauth/authenticate} (or
 * authorize) is the sign-in page, a form where the user names the account and authorises the app;
 * its {@code POST /oauth/authorize} sends the browser to the callback with a verifier;
 * {@code POST /oauth/access_token} trades token and verifier for the account's access token.
 * With that token, {@code POST /1.1/statuses/update.json} posts a tweet as the account and
 * {@code GET /1.1/search/tweets.json} finds the tweets holding any of the query's words ("#a OR
 * #b"), newest first, up to its count. Accounts are made on their first sign-in, and they and
 * their tweets are kept in memory. Errors answer Twitter's JSON.
 */
public final class TwitterServer {

    private static final String[] PROPERTIES = {"oauth.requestTokenURL", "oauth.authorizationURL",
            "oauth.authenticationURL", "oauth.accessTokenURL", "restBaseURL"};
    private static final Pattern HEADER_PARAMETER = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private static final class Token {
        final String secret;
        final String callback;
        String verifier;
        String account;

        Token(String secret, String callback) {
            this.secret = secret;
            this.callback = callback;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Token> requestTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Tweets as [id, account, text], oldest first. */
    private final List<String[]> tweets = new CopyOnWriteArrayList<>();
    /**
     * One listening server per process, answered by the TwitterServer started last until it
     * stops: twitter4j builds the sign-in page's URL from a configuration it reads once per
     * process (ConfigurationContext), so the address must stay the same.
     */
    private static MockWebServer server;
    private static volatile TwitterServer current;

    /** Starts the server and points twitter4j at it. */
    public void start() throws IOException {
        synchronized (TwitterServer.class) {
            if (server == null) {
                server = new MockWebServer();
                Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
                server.setDispatcher(new Dispatcher() {
                    @Override
                    public MockResponse dispatch(RecordedRequest request) {
                        TwitterServer twitter = current;
                        return twitter == null ? error(503, 130, "Sin servicio") : twitter.handle(request);
                    }
                });
                server.start(InetAddress.getByName("127.0.0.1"), 0);
            }
        }
        current = this;
        String base = "http://127.0.0.1:" + server.getPort();
        String[] paths = {"/oauth/request_token", "/oauth/authorize", "/oauth/authenticate", "/oauth/access_token", "/1.1/"};
        for (int i = 0; i < PROPERTIES.length; i++) {
            System.setProperty("twitter4j." + PROPERTIES[i], base + paths[i]);
        }
        // its own proxy setting, empty, wins over the JVM's (which the ads info stand-in may be)
        System.setProperty("twitter4j.http.proxyHost", "");
    }

    public void stop() {
        for (String property : PROPERTIES) {
            System.clearProperty("twitter4j." + property);
        }
        System.clearProperty("twitter4j.http.proxyHost");
        current = null;
    }

    /** The id of the account with that screen name, or null when it never signed in. */
    public String userId(String screenName) {
        return accounts.get(screenName);
    }

    /** A tweet the account posts (from elsewhere than the app), as update.json does; answers its JSON. */
    public String tweet(String screenName, String text) {
        accounts.putIfAbsent(screenName, String.valueOf(1000 + accounts.size()));
        // Ids here are 5000 plus the number of tweets so far, and no length or duplicate check is
        // made; Twitter's update.json gives far larger ids and refuses a duplicate or overlong
        // status.
        String[] tweet = {String.valueOf(5000 + tweets.size()), screenName, text};
        tweets.add(tweet);
        return json(tweet);
    }

    /** The texts the account has tweeted, oldest first. */
    public List<String> tweets(String screenName) {
        List<String> texts = new ArrayList<>();
        for (String[] tweet : tweets) {
            if (tweet[1].equals(screenName)) {
                texts.add(tweet[2]);
            }
        }
        return texts;
    }

    /**
     * What a user does on the sign-in page the app opens (pageUrl): names the account and
     * authorises the app, as a browser sends the form; answers where the page then goes.
     */
    public String authorise(String pageUrl, String screenName) throws IOException {
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        String page = browser.newCall(new Request.Builder().url(pageUrl).build()).execute().body().string();
        Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"oauth_token\" value=\"([^\"]+)\"").matcher(page);
        if (!form.find()) {
            throw new IOException("No es la página de autorización: " + page);
        }
        return browser.newCall(new Request.Builder().url(HttpUrl.get(pageUrl).resolve(form.group(1)))
                .post(new FormBody.Builder().add("oauth_token", form.group(2)).add("screen_name", screenName).build())
                .build()).execute().header("Location");
    }

    private MockResponse handle(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        Map<String, String> form = form(request.getBody().readUtf8());
        if (request.getMethod().equals("GET") && (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize"))) {
            return signInPage(request.getRequestUrl().queryParameter("oauth_token"));
        }
        if (path.equals("/oauth/authorize")) {
            return authorize(form.get("oauth_token"), form.get("screen_name"));
        }
        Map<String, String> oauth = oauth(request);
        switch (path) {
            case "/oauth/request_token": {
                if (form.get("oauth_callback") == null) {
                    return error(401, 32, "Falta oauth_callback");
                }
                String token = newKey();
                requestTokens.put(token, new Token(newKey(), form.get("oauth_callback")));
                return tokenAnswer(token, requestTokens.get(token), "&oauth_callback_confirmed=true");
            }
            case "/oauth/access_token": {
                Token pending = requestTokens.remove(String.valueOf(oauth.get("oauth_token")));
                if (pending == null || pending.verifier == null || !pending.verifier.equals(form.get("oauth_verifier"))) {
                    return error(401, 89, "Verificador no válido");
                }
                String account = pending.account;
                String token = accounts.get(account) + "-" + newKey();
                Token access = new Token(newKey(), null);
                access.account = account;
                accessTokens.put(token, access);
                return tokenAnswer(token, access, "&user_id=" + accounts.get(account) + "&screen_name=" + account);
            }
            case "/1.1/statuses/update.json":
            case "/1.1/search/tweets.json": {
                Token access = accessTokens.get(String.valueOf(oauth.get("oauth_token")));
                if (access == null) {
                    return error(401, 89, "Token no válido");
                }
                if (path.endsWith("update.json")) {
                    // A call without status posts the text "null" here, where Twitter answers an
                    // error for the missing parameter.
                    return jsonAnswer(tweet(access.account, String.valueOf(form.get("status"))));
                }
                return search(request.getRequestUrl().queryParameter("q"), request.getRequestUrl().queryParameter("count"));
            }
            default:
                return error(404, 34, "Esta página no existe");
        }
    }

    /** Twitter's sign-in page: the account's name and a button that authorises the app. */
    private MockResponse signInPage(String token) {
        if (token == null || !requestTokens.containsKey(token)) {
            return error(401, 89, "Token no válido");
        }
        // The form asks only a screen name; Twitter's page also asks the password, and
        // authenticate skips the form for a user who already authorised the app.
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
                "<html><body><form method=\"post\" action=\"/oauth/authorize\">"
                        + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\">"
                        + "<input type=\"text\" name=\"screen_name\" placeholder=\"Usuario\">"
                        + "<input type=\"submit\" value=\"Autorizar aplicación\"></form></body></html>");
    }

    private MockResponse authorize(String token, String screenName) {
        Token request = token == null ? null : requestTokens.get(token);
        if (request == null || screenName == null || !screenName.matches("\\w{1,15}")) {
            return error(401, 89, "Token o usuario no válido");
        }
        accounts.putIfAbsent(screenName, String.valueOf(1000 + accounts.size()));
        request.account = screenName;
        request.verifier = newKey();
        return new MockResponse().setResponseCode(302).setHeader("Location", request.callback
                + (request.callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + request.verifier);
    }

    /** The parameters of the call's OAuth header (none when it has none). */
    private static Map<String, String> oauth(RecordedRequest request) {
        Map<String, String> oauth = new LinkedHashMap<>();
        Matcher matcher = HEADER_PARAMETER.matcher(String.valueOf(request.getHeader("Authorization")));
        while (matcher.find()) {
            oauth.put(decode(matcher.group(1)), decode(matcher.group(2)));
        }
        return oauth;
    }

    private MockResponse search(String query, String count) {
        List<String> found = new ArrayList<>();
        // The count has no upper bound here; Twitter caps a search at 100 tweets.
        for (int i = tweets.size() - 1; i >= 0 && found.size() < (count == null ? 15 : Integer.parseInt(count)); i--) {
            for (String word : String.valueOf(query).split(" OR ")) {
                // Matches any substring, ignoring case, so "#a" also finds "#ab"; Twitter's search
                // matches whole words and hashtags, not parts of them.
                if (tweets.get(i)[2].toLowerCase().contains(word.trim().toLowerCase())) {
                    found.add(json(tweets.get(i)));
                    break;
                }
            }
        }
        // completed_in, max_id and since_id are fixed here; Twitter reports the real search time
        // and the ids bounding the tweets found.
        return jsonAnswer("{\"statuses\":[" + String.join(",", found) + "],\"search_metadata\":{\"completed_in\":0.01,"
                + "\"max_id\":0,\"since_id\":0,\"count\":" + found.size() + ",\"query\":" + quote(String.valueOf(query)) + "}}");
    }

    private String json(String[] tweet) {
        // Every tweet and user gets this same fixed creation time, every tweet lang "es" and every
        // user the screen name as display name; Twitter gives each its own time, detects the
        // language from the text and keeps a separate display name.
        String date = "\"created_at\":\"Mon Dec 14 20:00:00 +0000 2026\"";
        return "{" + date + ",\"id\":" + tweet[0] + ",\"text\":" + quote(tweet[2]) + ",\"lang\":\"es\",\"user\":{"
                + date + ",\"id\":" + accounts.get(tweet[1]) + ",\"name\":" + quote(tweet[1]) + ",\"screen_name\":"
                + quote(tweet[1]) + "}}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static MockResponse jsonAnswer(String json) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json);
    }

    private static MockResponse tokenAnswer(String token, Token data, String more) {
        return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                .setBody("oauth_token=" + token + "&oauth_token_secret=" + data.secret + more);
    }

    private static MockResponse error(int status, int code, String message) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody("{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}");
    }

    private String newKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes).replace('-', 'x').replace('_', 'y');
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        return form;
    }
}
