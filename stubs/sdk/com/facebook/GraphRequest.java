package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook's Graph API requests; the Graph API can't be had. A request is answered
 * from this stand-in's own state, asynchronously on the main looper, through its callback: the
 * signed-in user has no friends here ("/me/friends" gives an empty list); any other path, or no
 * token, gives an error.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static void executeBatchAsync(GraphRequest... requests) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (final GraphRequest request : requests) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.callback != null) {
                        request.callback.onCompleted(request.answer());
                    }
                }
            });
        }
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("No hay sesión de Facebook"));
        }
        if ("/me/friends".equals(graphPath)) {
            return new GraphResponse("{\"data\":[]}", null);
        }
        return new GraphResponse(null, new FacebookRequestError("Ruta no disponible: " + graphPath));
    }
}
