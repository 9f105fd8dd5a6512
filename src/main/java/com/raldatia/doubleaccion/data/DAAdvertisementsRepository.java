/*
 * A singleton that starts the two asynchronous API calls through DAAdvertisementsApiService and
 * republishes each successful response on an EventBus, as MPSAdsInfoLoaded or ProgramaList. Both
 * failure callbacks are empty, so a failed request produces no event at all. Callers must
 * subscribe on the bus for results, because neither request method returns anything.
 */
package com.raldatia.doubleaccion.data;

import com.raldatia.doubleaccion.data.events.MPSAdsInfoLoaded;
import com.raldatia.doubleaccion.data.events.ProgramaList;
import com.raldatia.doubleaccion.data.models.ListaProgramasResponse;
import com.raldatia.doubleaccion.data.structures.mps.MPSAdsInfo;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("Unused")
public class DAAdvertisementsRepository {

    private static final String TAG = DAAdvertisementsRepository.class.getSimpleName();
    private static DAAdvertisementsRepository instance;

    private EventBus eventBus;

    /**
     * Runs only once, when the singleton is first created. Clearing the cached ads proxy makes the
     * next getMpsApi call build a fresh adapter.
     */
    private DAAdvertisementsRepository(EventBus eventBus) {

        this.eventBus = eventBus;

        // Force the creation of a new ApiService.
        DAAdvertisementsApiService.mpsApi = null;

    }

    /**
     * The eventBus argument is used only by the first call. Every later call returns the existing
     * instance and ignores the bus it is given.
     */
    public static synchronized DAAdvertisementsRepository getInstance(EventBus eventBus) {

        if (instance == null) {
            instance = new DAAdvertisementsRepository(eventBus);
        }

        return instance;
    }

    public void getAdInfo(final String path, final String category, final String adunit) {

        Callback<MPSAdsInfo> response = new Callback<MPSAdsInfo>() {

            @Override
            public final void success(MPSAdsInfo mpsAdsInfo, Response response) {
                // The path and category captured from the request travel with the result so
                // subscribers can match it to what they asked for; adunit is not included.
                eventBus.post(new MPSAdsInfoLoaded(path, category, mpsAdsInfo));
            }

            @Override
            public final void failure(RetrofitError error) {
            }

        };

        // The site query value is fixed, and the caller supplies the other three.
        DAAdvertisementsApiService.getMpsApi().getAdInfo("raldatia-apps", path, category, adunit, response);

    }

    public void getProgramas(String ip, String params) {

        Callback<ListaProgramasResponse> programasResponse = new Callback<ListaProgramasResponse>() {
            @Override
            public final void success(ListaProgramasResponse listaProgramasResponse, Response response) {

                eventBus.post(new ProgramaList(listaProgramasResponse));

            }

            @Override
            public final void failure(RetrofitError error) {
            }
        };

        // ip serves as the base endpoint only if no programas proxy exists yet.
        DAAdvertisementsApiService.getProgramasApi(ip).getProgramas(params, programasResponse);

    }

}
