/*
 * Extends the base preparation hook. The first time the app finishes preparing, it fetches the
 * friend list of a user registered through Facebook from the Graph API, but only with network
 * access and a current access token. The request is posted to the main looper and runs
 * asynchronously. Its callback joins the friends' ids into one comma-separated string and passes
 * it to backOfficeRepository.saveFacebookFriends.
 */
package com.zalsanor.baseprojectui.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.models.TWUser;
import com.zalsanor.core.structures.FacebookFriendsResponse;
import com.zalsanor.core.utils.OnFinishedPreparingAppBase;

public class OnFinishedPreparingApp extends OnFinishedPreparingAppBase {
    private static final String TAG = OnFinishedPreparingApp.class.getSimpleName();

    public OnFinishedPreparingApp(Context context){
        super(context);
    }

    @Override
    public void onFirstTimeFinishedPreparingApp() {
        super.onFirstTimeFinishedPreparingApp();
        final Context context = this.context;

        //Consultar los amigos de facebook conectados a la app
        TWUser activeUser = backOfficeRepository.getCurrentActiveUser();
        // All three conditions must hold. Otherwise, and also when there is no current token,
        // nothing is requested and nothing is saved.
        if(activeUser != null && activeUser.registerType == RegisterType.FACEBOOK && Utils.hasInternet(context)) {
            final AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
            if (currentAccessToken != null) {
                // A Handler on the context's main looper makes the Runnable below run on the main
                // thread, whatever thread calls this hook.
                Handler handler = new Handler(context.getMainLooper());
                final GraphRequest.Callback friendsCallback = new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        // A Graph error is only shown as a long toast, and stored friends stay as
                        // they were.
                        if (error != null) {
                            Toast.makeText(context, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            String result = response.getRawResponse();

                            if (result != null && !result.isEmpty()) {
                                Gson gson = new Gson();
                                FacebookFriendsResponse facebookFriendsResponse = gson.fromJson(result, FacebookFriendsResponse.class);

                                //get facebook friends
                                if (facebookFriendsResponse.facebookFriends != null && facebookFriendsResponse.facebookFriends.size() > 0) {
                                    // Example: ids 11, 22 and 33 give "11,22,33". start becomes a
                                    // comma from the second id on, so there is no leading or
                                    // trailing separator. An empty or absent list saves nothing.
                                    String facebookFriends = "";
                                    String start = "";
                                    for (int i = 0; i < facebookFriendsResponse.facebookFriends.size(); i++) {
                                        if (i > 0) {
                                            start = ",";
                                        }
                                        facebookFriends += start + facebookFriendsResponse.facebookFriends.get(i).id;
                                    }

                                    backOfficeRepository.saveFacebookFriends(facebookFriends);
                                }
                            }
                        }
                    }
                };
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The token refresh starts without being waited for; the request below
                        // uses the token captured before it.
                        AccessToken.refreshCurrentAccessTokenAsync();
                        Bundle parameters = new Bundle(1);
                        parameters.putString("fields", "id,name,gender,picture");
                        // Asks for id, name, gender and picture per friend. The batch holds one
                        // request, and its result arrives in friendsCallback.
                        GraphRequest request = new GraphRequest(currentAccessToken, "/me/friends", parameters, HttpMethod.GET, friendsCallback);
                        GraphRequest.executeBatchAsync(new GraphRequest[]{request});
                    }
                });
            }
        }
    }
}
