package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook's Graph API requests; the Graph API can't be had. A request is answered
 * from this stand-in's own state, asynchronously on the main looper, through its callback: "me"
 * gives the test user (AccessToken.TEST_USER_ID) and "/me/friends" its two friends who use the
 * app; any other path, or a token of no user here, gives an error.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * The parameters and the HTTP method are ignored here, unlike in the SDK, which sends them; so
     * a fields parameter changes nothing, and "me" always gives only the id and name.
     */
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
        if (accessToken == null || !AccessToken.TEST_USER_ID.equals(accessToken.getUserId())) {
            return new GraphResponse(null, new FacebookRequestError("No hay sesión de Facebook"));
        }
        if ("me".equals(graphPath)) {
            return new GraphResponse("{\"id\":\"" + AccessToken.TEST_USER_ID + "\",\"name\":\"Usuario de Prueba\"}", null);
        }
        if ("/me/friends".equals(graphPath)) {
            return new GraphResponse("{\"data\":[{\"id\":\"1000002\",\"name\":\"Amiga de Prueba\"},"
                    + "{\"id\":\"1000003\",\"name\":\"Amigo de Prueba\"}]}", null);
        }
        return new GraphResponse(null, new FacebookRequestError("Ruta no disponible: " + graphPath));
    }
}
