/*
 * Lazily builds and caches two Retrofit service proxies. The ads proxy uses a fixed endpoint, and
 * the programas proxy uses an endpoint supplied by the caller. Both attach the CommonParams
 * interceptor so that shared query parameters are appended to their calls. mpsApi is
 * package-visible so the repository can null it and force the next getMpsApi call to rebuild the
 * adapter.
 */
package com.raldatia.doubleaccion.data;

import com.raldatia.doubleaccion.data.models.ListaProgramasResponse;
import com.raldatia.doubleaccion.data.structures.mps.MPSAdsInfo;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

class DAAdvertisementsApiService {

    static MPSApi mpsApi;
    private static ProgramasApi programasApi;
    private static final String TAG = DAAdvertisementsApiService.class.getSimpleName();

    static MPSApi getMpsApi() {

        if (mpsApi == null) {

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("http://ads-service.example/")
                    .setRequestInterceptor(CommonParams.getRequestInterceptor())
                    .build();

            mpsApi = restAdapter.create(MPSApi.class);

        }

        return mpsApi;
    }

    /**
     * The endpoint is only read when no proxy is cached yet. A later call with a different
     * endpoint returns the proxy still bound to the first one.
     */
    static ProgramasApi getProgramasApi(String endpoint) {

        if (programasApi == null) {

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(endpoint)
                    .setRequestInterceptor(CommonParams.getRequestInterceptor())
                    .build();

            programasApi = restAdapter.create(ProgramasApi.class);

        }

        return programasApi;
    }

    interface ProgramasApi {
        /**
         * With encode = false the params string goes into the URL unescaped, so a caller can pass
         * several path segments or a query string in one value.
         */
        @GET("/{params}")
        void getProgramas(@Path(value = "params", encode = false) String params,
                          Callback<ListaProgramasResponse> response);
    }

    interface MPSApi {

        /**
         * These are void methods with a Callback, so Retrofit runs them asynchronously and reports
         * the outcome to that callback instead of returning it.
         */
        @GET("/request/page/json/device")
        void getAdInfo(@Query(value = "site") String site,
                       @Query(value = "path") String path,
                       @Query(value = "cat") String category,
                       @Query(value = "adunit") String adunit,
                       Callback<MPSAdsInfo> response);

    }

}
