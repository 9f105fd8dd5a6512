/*
 * Runs as a bound service: a client binds, takes the instance from ResolverBinder, calls init,
 * registers listeners, then calls resolve or reportAction. Each call is queued on one worker
 * thread, so requests go out one at a time in call order, and post does the HTTP exchange for
 * both. Listeners run on that worker thread, not the main thread. Every failure becomes a
 * ResolveError passed to onError, with a null payload for action reports.
 */
package com.talbemex.dms.imported.resolver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.resolver.ResolvedContent;
import com.talbemex.dms.resolver.ResolvedContentException;
import com.talbemex.dms.resolver.Resolver.ResolveError;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Sends resolve requests and reported actions to the resolver server, signed with the account's
 * keys, on a worker thread, and hands the answers to its listeners.
 * A request is POSTed as JSON to the resolver URL plus RESOLVE_PATH ({"PayloadPath": cpm path}) or
 * ACTION_PATH ({"ActionToken": token}); a resolve answer whose "Result" is "Unknown" holds no payoff.
 */
public class ResolverService extends Service {
    public static final String RESOLVE_PATH = "/v2/resolve";
    public static final String ACTION_PATH = "/v2/action";

    public interface OnResolvedListener {
        void onError(Payload payload, ResolveError error);
        void onResolvedWithPayoff(ResolvedContent content);
        void onResolvedUnknown(ResolvedContent content);
    }

    public class ResolverBinder extends Binder {
        public ResolverService getService() {
            return ResolverService.this;
        }
    }

    private final IBinder binder = new ResolverBinder();
    /**
     * Copy-on-write, so listeners can be added or removed from any thread while the worker
     * iterates; each loop sees the list as it was when the loop began.
     */
    private final CopyOnWriteArrayList<OnResolvedListener> listeners = new CopyOnWriteArrayList<OnResolvedListener>();
    /**
     * A single thread keeps requests in order; onDestroy's shutdownNow interrupts a running
     * request and drops queued ones.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private TalbemexServerUtils signer;
    private String url;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        worker.shutdownNow();
        super.onDestroy();
    }

    /**
     * useLabs is kept for callers; the server is the one the URL names.
     */
    public void init(String user, String pass, boolean useLabs, String url) {
        // Must run before resolve or reportAction; until it does, post fails with
        // Error_Service_Not_Available.
        this.signer = new TalbemexServerUtils(user, pass);
        this.url = url;
    }

    public void setOnResolvedListener(OnResolvedListener listener) {
        // addIfAbsent makes a second registration of the same listener a no-op, so it is not
        // called twice per answer.
        listeners.addIfAbsent(listener);
    }

    public void removeOnResolvedListener(OnResolvedListener listener) {
        listeners.remove(listener);
    }

    public void resolve(final Payload payload) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = new JSONObject().put("PayloadPath", payload.getPayloadString()).toString();
                    String answer = post(RESOLVE_PATH, body);
                    ResolvedContent content = new ResolvedContent(payload, answer);
                    // Result is read only after ResolvedContent has accepted the answer. An answer
                    // that is not JSON goes to onError as Error_Invalid_Response, and a missing
                    // Result reads as "" and counts as a payoff.
                    boolean unknown = "Unknown".equals(new JSONObject(answer).optString("Result"));
                    for (OnResolvedListener l : listeners) {
                        if (unknown) l.onResolvedUnknown(content);
                        else l.onResolvedWithPayoff(content);
                    }
                } catch (ResolveFailure f) {
                    for (OnResolvedListener l : listeners) l.onError(payload, f.error);
                } catch (IOException e) {
                    for (OnResolvedListener l : listeners) l.onError(payload, ResolveError.Error_Network);
                } catch (ResolvedContentException | JSONException e) {
                    for (OnResolvedListener l : listeners) l.onError(payload, ResolveError.Error_Invalid_Response);
                }
            }
        });
    }

    public void reportAction(final String token) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    post(ACTION_PATH, new JSONObject().put("ActionToken", token).toString());
                } catch (ResolveFailure f) {
                    for (OnResolvedListener l : listeners) l.onError(null, f.error);
                } catch (IOException e) {
                    for (OnResolvedListener l : listeners) l.onError(null, ResolveError.Error_Network);
                } catch (JSONException e) {
                    for (OnResolvedListener l : listeners) l.onError(null, ResolveError.Error_Invalid_Response);
                }
            }
        });
    }

    private String post(String path, String body) throws IOException, ResolveFailure {
        // Checked first, so an uninitialised service reports Error_Service_Not_Available before
        // the signer is used.
        if (url == null) throw new ResolveFailure(ResolveError.Error_Service_Not_Available);
        // The returned HttpPost supplies the signed headers and body; the request itself goes out
        // over HttpURLConnection, which copies each header and writes the entity.
        HttpPost post = signer.buildHttpPost(new HttpPost(url + path), path, body);
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Header h : post.getAllHeaders()) connection.setRequestProperty(h.getName(), h.getValue());
            OutputStream out = connection.getOutputStream();
            post.getEntity().writeTo(out);
            out.close();
            // 401 and 403 mean bad credentials and 503 means unavailable; any other non-2xx code,
            // such as 404 (404 / 100 = 4), is an invalid response.
            int code = connection.getResponseCode();
            if (code == 401 || code == 403) throw new ResolveFailure(ResolveError.Error_Invalid_Credentials);
            if (code == 503) throw new ResolveFailure(ResolveError.Error_Service_Not_Available);
            if (code / 100 != 2) throw new ResolveFailure(ResolveError.Error_Invalid_Response);
            InputStream in = connection.getInputStream();
            // Only a body the server marks as gzip is unzipped; any other encoding is read as it
            // comes.
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) in = new GZIPInputStream(in);
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) answer.write(buf, 0, n);
            in.close();
            return answer.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including the throws for bad status codes.
            connection.disconnect();
        }
    }

    /**
     * Checked exception carrying the ResolveError that post chose, so the runnables pass it on
     * unchanged.
     */
    private static class ResolveFailure extends Exception {
        final ResolveError error;

        ResolveFailure(ResolveError error) {
            this.error = error;
        }
    }
}
