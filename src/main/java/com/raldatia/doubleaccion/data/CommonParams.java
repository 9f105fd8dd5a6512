/*
 * Keeps a static map of query parameters and supplies a Retrofit RequestInterceptor that appends
 * each one to every request it handles. The interceptor reads the map each time a request is sent,
 * not when the interceptor is built, so parameters added later still reach later requests. Adding
 * an existing key replaces its value.
 */
package com.raldatia.doubleaccion.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit.RequestInterceptor;

public class CommonParams {

    /**
     * Created on the first addQueryParam call; until then it stays null, meaning no common
     * parameters are registered.
     */
    private static Map<String, String> queryParams;

    public static void addQueryParam(String key, String value) {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put(key, value);
    }

    public static RequestInterceptor getRequestInterceptor() {

        return new RequestInterceptor() {
            @Override
            public final void intercept(RequestFacade request) {

                // With no parameter ever added the map is still null, and requests pass through
                // unchanged.
                if (queryParams != null) {

                    // get set holding all registered common parameters
                    Set<Map.Entry<String, String>> params = queryParams.entrySet();

                    // add every common parameter to the request
                    for (Map.Entry<String, String> param : params) {
                        request.addQueryParam(param.getKey(), param.getValue());
                    }

                }
            }
        };
    }

}
