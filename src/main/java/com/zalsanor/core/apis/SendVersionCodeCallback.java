/*
 * Retrofit callback for sendVersionCode. A successful response stores the version code under
 * "version_code" in SharedPreferences. An HTTP error is passed to the repository, and a network
 * failure changes nothing.
 */
package com.zalsanor.core.apis;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class SendVersionCodeCallback implements Callback<Void> {

    final BackOfficeRepository repository;
    final SharedPreferences sharedPreferences;
    final int versionCode;

    SendVersionCodeCallback(BackOfficeRepository repository, SharedPreferences sharedPreferences, int versionCode) {
        this.repository = repository;
        this.sharedPreferences=sharedPreferences;
        this.versionCode=versionCode;
    }

    @Override
    public final void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
        // isSuccessful is true only for status codes from 200 to 299.
        boolean hasSuccessfull = response.isSuccessful();
        if (hasSuccessfull) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // apply() writes to disk in the background, and the new value is visible in memory at
            // once.
            editor.putInt("version_code", versionCode);
            editor.apply();
        }else {
            // The stored version code stays unchanged when the server rejects the call.
            repository.handleUnsucessfulResponse(response);
        }
    }

    /**
     * Nothing is stored on failure, so the previous "version_code" value is kept.
     */
    @Override
    public final void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
    }
}
