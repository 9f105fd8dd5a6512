/*
 * Creates Retrofit proxies for the services server. A new client, cache and proxy are built on
 * every call, with no reuse. Each request gets "who" and "type" query parameters, and the same
 * connectivity-based cache-header rewriting as the parent class. A plain Gson with no custom
 * deserializers is used unless the caller passes its own.
 */
package com.zalsanor.core.apis;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BackOfficeServicesApiService extends BackOfficeApiService {

    /**
     * Key of the query parameter that carries the type argument; the interceptor below writes the
     * literal "type".
     */
    protected static final String TYPE = "type";
    public final static String ID = "id";
    /**
     * Built with defaults only, so none of the parent's deserializers apply to responses parsed
     * with it.
     */
    private static Gson defaultGson;

    static {
        if (defaultGson == null) {
            defaultGson = new GsonBuilder().create();
        }
    }

    static final String TAG = BackOfficeServicesApiService.class.getSimpleName();

    /**
     * Convenience overload that parses with defaultGson.
     */
    protected static <T> T getServicesApi(@Nullable String type,@NonNull Class<T> clazz,@NonNull Context context,@NonNull Config config,BackOfficeRepository backOfficeRepository) {

        return getServicesApi(defaultGson,type, clazz,context,config,backOfficeRepository);
    }

    protected static <T> T getServicesApi(@NonNull Gson gson,@Nullable String type,@NonNull Class<T> clazz, @NonNull Context context,@NonNull Config config,BackOfficeRepository backOfficeRepository) {

        // Uses config.getCachePath(), not getCacheFile() as the parent does, giving each interface
        // its own directory such as "path/MyApi/responses".
        File httpCacheDirectory = new File(config.getCachePath(), clazz.getSimpleName() + "/responses");
        Cache cache = new Cache(httpCacheDirectory, SIZE_OF_CACHE);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().cache(cache).connectTimeout(3, TimeUnit.SECONDS).writeTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();
                // The active user id is read on every request, so a user change takes effect
                // without rebuilding; a null type adds a bare "type" parameter with no value.
                HttpUrl url = request.url().newBuilder().
                        addQueryParameter("who",backOfficeRepository.getActiveUserId()).
                        addQueryParameter("type",type).
                        build();

                Request.Builder requestBuilder = request.newBuilder().url(url);

                // Same cache rules as the parent: cache-only when offline, then max-age=60 online
                // or seven days of staleness offline.
                if (!Utils.hasInternet(context)) {
                    requestBuilder = requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
                }

                Response response = chain.proceed(requestBuilder.build());

                String cacheControl;
                if (Utils.hasInternet(context)) {
                    cacheControl = "public, max-age=60";
                } else {
                    cacheControl = "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7;
                }
                response = response.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").header("Cache-Control", cacheControl).build();

                return response;
            }
        });

        // Logging is added after the query-parameter interceptor, so the logged URL already
        // contains "who" and "type".
        if (config.hasDebugTestingTool()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(interceptor);
        }

        // Builds the proxy at once, so each call returns a new instance with its own OkHttp
        // client.
        return new Retrofit.Builder().
                baseUrl(getServicesApiEndpoint(config)).
                addConverterFactory(GsonConverterFactory.create(gson)).
                client(httpClient.build()).
                build().create(clazz);
    }

}
