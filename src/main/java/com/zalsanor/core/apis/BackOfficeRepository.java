/*
 * Connects the app to the back office through Retrofit calls built by BackOfficeApiService, and
 * reports results to the rest of the app as EventBus events rather than return values. Some
 * responses, such as the initial JSON and deprecated campaigns, are also written to default
 * SharedPreferences on background threads, so a later failed call can post the cached copy
 * instead. The in-memory activeUser is loaded lazily from SQLActiveUsersManager and is sent as the
 * user id on most requests, which send null until a user is active. Tags, click counts and a table
 * of failed reports live behind SQLUniqueUserManager, and checkQueueBackComunitionTasks replays
 * that table through eventDid.
 */
package com.zalsanor.core.apis;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.google.gson.GsonBuilder;
import com.zalsanor.core.R;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.enums.ClickType;
import com.zalsanor.core.enums.GenreType;
import com.zalsanor.core.enums.RegisterState;
import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.enums.TagType;
import com.zalsanor.core.events.DeactivateActiveUsers;
import com.zalsanor.core.events.InitialJSONEvent;
import com.zalsanor.core.events.LogginResponseEvent;
import com.zalsanor.core.events.NetworkError;
import com.zalsanor.core.events.RegisterUserEvent;
import com.zalsanor.core.events.SocketConfidence;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.interfaces.ModuleConfigCallback;
import com.zalsanor.core.models.TWObject;
import com.zalsanor.core.models.TWTag;
import com.zalsanor.core.models.TWUser;
import com.zalsanor.core.structures.BackOfficeMessage;
import com.zalsanor.core.structures.CampaingsResponse;
import com.zalsanor.core.structures.ContentData;
import com.zalsanor.core.structures.ModuleConfig;
import com.zalsanor.core.structures.SocketResponse;
import com.zalsanor.core.structures.initialJSON.InitialJSONResponse;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackOfficeRepository {
    static final String logTag = BackOfficeRepository.class.getSimpleName();
    protected final Context context;
    protected final Config config;
    private EventBus eventBus;
    protected SQLUniqueUserManager uniqueUserManager;
    protected SQLActiveUsersManager activeUsersManager;
    private TWUser activeUser;
    /**
     * Maps each preference key to the thread cacheToPref last started for it, so that
     * cancelPendingCache can interrupt a writer that is still alive before a new write or a cache
     * read of the same key.
     */
    private Map<String, Thread> pendingCacheThreads;
    /**
     * Holds one call per campaign id. A campaign stays here after a successful request, so
     * getDeprecatedCampaign skips it until a failure removes it or onUnsynchronizing clears the
     * map.
     */
    private Map<Long, Call<CampaingsResponse>> deprecatedCampaignCalls;
    /**
     * Counts back-to-back initial JSON attempts where neither the network nor the cache gave a
     * response. Any success resets it to 0. It is a field, so overlapping getInitialJSON calls
     * share one count.
     */
    private int initialJSONRetries;

    /**
     * Only stores the collaborators and creates the two maps. No request is made and no user is
     * loaded here, because activeUser() loads the user lazily.
     */
    public BackOfficeRepository(Context context, Config config, SQLActiveUsersManager activeUsersManager, SQLUniqueUserManager uniqueUserManager, EventBus eventBus) {
        this.context = context;
        this.activeUsersManager = activeUsersManager;
        this.config = config;
        this.uniqueUserManager = uniqueUserManager;
        this.eventBus = eventBus;

        pendingCacheThreads = new HashMap<>();
        deprecatedCampaignCalls = new HashMap<>();
    }

    // region serviceRequests

    public void getInitialJSON() {
        // The service method name depends on the boolean resource encode_initial_json, so a
        // resource change switches the endpoint without any code change.
        String method = context.getResources().getBoolean(R.bool.encode_initial_json) ? "json_eventos3" : "json_eventos2";

        String userProfile = config.getUserProfile();
        // Storing a profile tag writes it into activeUser.profile and persists it through
        // updateUser, so an active user must already be set before this runs.
        storeTags(Collections.singletonList(userProfile), TagType.kTagTypeProfile);

        // getActiveUserId returns null when no user has been activated, and that null is then sent
        // as the user parameter.
        Call<InitialJSONResponse> getJSONEventosCallback = BackOfficeApiService.getBackOfficeApi(context, config).getInitialJSON(method, config.getDeviceKey(), getApplicationIdParam(), getActiveUserId(), userProfile);
        getJSONEventosCallback.enqueue(new Callback<InitialJSONResponse>() {
            @Override
            public void onResponse(@NonNull Call<InitialJSONResponse> call, @NonNull Response<InitialJSONResponse> response) {
                if (response.isSuccessful()) {
                    initialJSONRetries = 0;
                    InitialJSONResponse initialJSONResponse = response.body();
                    // The fresh response is posted before it is cached, so subscribers do not wait
                    // for the preference write.
                    eventBus.post(new InitialJSONEvent(initialJSONResponse));

                    // The cached copy under "InitialJSON" is what fallbackToCache reads after a
                    // later non-2xx response or network failure.
                    cacheToPref("InitialJSON", initialJSONResponse);
                } else {
                    fallbackToCache();
                }
            }

            @Override
            public void onFailure(@NonNull Call<InitialJSONResponse> call, @NonNull Throwable t) {
                fallbackToCache();
            }

            // Gets the result without a usable response. If a cached copy exists, it is posted and
            // counts as a success. Otherwise the request is repeated at once, with no delay.
            // Trace: the first failure makes the count 1 and retries, the second makes it 2 and
            // retries, the third makes it 3, resets it and posts NetworkError. That is three
            // failed attempts in all.
            private void fallbackToCache() {
                // Any writer thread for this key that is still alive is interrupted and dropped
                // before the cache is read.
                cancelPendingCache("InitialJSON");

                InitialJSONResponse initialJSONResponse = readCachedResponse("InitialJSON", InitialJSONResponse.class);
                if (initialJSONResponse == null) {
                    initialJSONRetries++;
                    if (initialJSONRetries >= 3) {
                        initialJSONRetries = 0;
                        eventBus.post(new NetworkError());
                    } else {
                        getInitialJSON();
                    }
                } else {
                    initialJSONRetries = 0;
                    // Subscribers get the same InitialJSONEvent type for cached and fresh data, so
                    // they cannot tell them apart.
                    eventBus.post(new InitialJSONEvent(initialJSONResponse));
                }
            }

        });
    }

    @NonNull
    private String getApplicationIdParam() {
        // The application id is sent as a string, built by concatenating it with an empty string.
        return config.getApplicationId() + "";
    }

    /**
     * Builds one of four register calls from registerType. On success it creates and saves the
     * user, activates it, posts a sticky RegisterUserEvent and, only for EMAIL, stores age and
     * genre tags. Every failure path posts a sticky RegisterUserEvent with success false and the
     * internet connection error text.
     */
    public void registerUser(final RegisterType registerType, final String email, final String password, final String name, final String facebookCodeId, final String pictureUrl, final String twitterCodeId, @Nullable final Integer age, @Nullable final GenreType userGenre, final Context context) {
        int userGenreOrdinal;
        // A null genre is sent as UNKNOWN's ordinal, but user.genre below keeps the null.
        if (userGenre != null) {
            userGenreOrdinal = userGenre.ordinal();
        } else {
            userGenreOrdinal = GenreType.UNKNOWN.ordinal();
        }

        Callback<BackOfficeMessage> bkCallback = new Callback<BackOfficeMessage>() {
            // A successful response is expected to carry a non-null content object, because userId
            // and userViewer are read from it directly.
            @Override
            public void onResponse(@NonNull Call<BackOfficeMessage> call, @NonNull Response<BackOfficeMessage> response) {
                BackOfficeMessage message = response.body();
                if (response.isSuccessful() && message != null) {
                    TWUser user = new TWUser();
                    user.userName = name;
                    user.userId = message.content.userId;
                    user.email = email;
                    user.picture = pictureUrl;
                    user.registerType = registerType;
                    user.registerState = RegisterState.ACTIVE;
                    user.age = age;
                    user.genre = userGenre;
                    user.userViewer = message.content.userViewer;

                    // Clears fields that do not apply to the register type. An anonymous user gets
                    // the localized anonymous name, an empty email and picture, and no viewer.
                    // Facebook and Twitter users lose the email, and email users lose the picture.
                    switch (registerType) {
                        case ANONYMOUS: {
                            user.userName = BackOfficeRepository.this.context.getString(R.string.anonimous);
                            user.email = "";
                            user.picture = "";
                            user.userViewer = null;
                            break;
                        }
                        case FACEBOOK:
                        case TWITTER:
                            user.email = "";
                            break;
                        case EMAIL:
                            user.picture = "";
                            break;
                    }

                    // The user is saved and activated before the event is posted, so a subscriber
                    // reacting to RegisterUserEvent already sees getActiveUserId return the new
                    // id.
                    activeUsersManager.saveUser(user);
                    activateUser(user);

                    // Posted sticky, so a subscriber that registers later still receives the last
                    // registration result.
                    eventBus.postSticky(new RegisterUserEvent(registerType, message));

                    // These tags use the context parameter, not the field, to read strings. Ages
                    // above 17 count as adult: 18 stores tag_adult and 17 stores tag_child. A null
                    // age stores no age tag.
                    if (registerType == RegisterType.EMAIL) {
                        if (age != null) {
                            if (age > 17) {
                                storeTags(Collections.singletonList(context.getString(R.string.tag_adult)), TagType.kTagTypeAge);
                            } else {
                                storeTags(Collections.singletonList(context.getString(R.string.tag_child)), TagType.kTagTypeAge);
                            }
                        }

                        if (userGenre != null) {
                            switch (userGenre) {
                                case MALE:
                                    storeTags(Collections.singletonList(context.getString(R.string.tag_male_genre)), TagType.kTagTypeSex);
                                    break;
                                case FEMALE:
                                    storeTags(Collections.singletonList(context.getString(R.string.tag_female_genre)), TagType.kTagTypeSex);
                                    break;
                                default:
                                    storeTags(Collections.singletonList(context.getString(R.string.tag_unknown_genre)), TagType.kTagTypeSex);
                                    break;
                            }
                        }
                    }
                } else {
                    // A non-2xx response or an empty body posts NetworkError and consumes the
                    // error body. The sticky failure event then carries the connection error text
                    // even when the server did answer.
                    handleFailure(response);
                    postError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<BackOfficeMessage> call, @NonNull Throwable t) {
                postError();
            }

            // Builds a failure message by hand, because no usable body exists on this path.
            private void postError() {
                BackOfficeMessage message = new BackOfficeMessage();
                message.success = false;
                message.content = new ContentData();
                message.content.errorMessage = BackOfficeRepository.this.context.getString(R.string.internet_connection_error);
                eventBus.postSticky(new RegisterUserEvent(registerType, message));
            }

        };

        // A register type not handled by the switch leaves call null, so nothing is sent and no
        // event is posted.
        Call<BackOfficeMessage> call = null;

        switch (registerType) {
            case ANONYMOUS:
                // The type parameter is the enum's toString lowercased, for example "anonymous"
                // when toString is the constant name.
                call = BackOfficeApiService.getBackOfficeApi(this.context, config).registerAnonymousUser("user_register", config.getDeviceKey(), getApplicationIdParam(), "android", registerType.toString().toLowerCase(), age, userGenreOrdinal);
                break;
            case EMAIL:
                call = BackOfficeApiService.getBackOfficeApi(this.context, config).registerUserByEmail("user_register", config.getDeviceKey(), getApplicationIdParam(), "android", registerType.toString().toLowerCase(), email, password, name, age, userGenreOrdinal);
                break;
            case FACEBOOK:
                call = BackOfficeApiService.getBackOfficeApi(this.context, config).registerUserByFacebook("user_register", config.getDeviceKey(), getApplicationIdParam(), "android", registerType.toString().toLowerCase(), name, facebookCodeId, pictureUrl, age, userGenreOrdinal);
                break;
            case TWITTER:
                call = BackOfficeApiService.getBackOfficeApi(this.context, config).registerUserByTwitter("user_register", config.getDeviceKey(), getApplicationIdParam(), "android", registerType.toString().toLowerCase(), name, twitterCodeId, age, userGenreOrdinal);
                break;
        }
        if (call != null) {
            call.enqueue(bkCallback);
        }
    }

    /**
     * Logs in by email. On success it rebuilds the user from the returned content, saves and
     * activates it, posts a sticky LogginResponseEvent and stores age and sex tags whenever those
     * fields are present. Failures post a sticky LogginResponseEvent whose message has success
     * false.
     */
    public void logginUserWithEmail(final String email, String password) {
        Call<BackOfficeMessage> call = BackOfficeApiService.getBackOfficeApi(context, config).logginUserWithEmail("user_login", config.getDeviceKey(), getApplicationIdParam(), "email", email, password);
        call.enqueue(new Callback<BackOfficeMessage>() {
            @Override
            public void onResponse(@NonNull Call<BackOfficeMessage> call, @NonNull Response<BackOfficeMessage> response) {
                BackOfficeMessage message = response.body();
                if (response.isSuccessful() && message != null) {
                    String userId = message.content.userId;
                    String userName = message.content.nombre;
                    Integer userAge = message.content.userAge;
                    Integer userSex = message.content.userSex;
                    String userViewer = message.content.userViewer;
                    GenreType ordinal;
                    // The server's userSex is used directly as an index into GenreType.values(),
                    // so it must lie between 0 and values().length - 1. A null value maps to
                    // UNKNOWN.
                    if (userSex == null) {
                        ordinal = GenreType.UNKNOWN;
                    } else {
                        ordinal = GenreType.values()[userSex];
                    }

                    TWUser user = new TWUser();
                    user.userName = userName;
                    user.userId = userId;
                    user.email = email;
                    // Email logins carry no picture, so it is stored empty rather than null.
                    user.picture = "";
                    user.registerType = RegisterType.EMAIL;
                    user.registerState = RegisterState.ACTIVE;
                    user.age = userAge;
                    user.genre = ordinal;
                    user.userViewer = userViewer;

                    activeUsersManager.saveUser(user);
                    activateUser(user);

                    eventBus.postSticky(new LogginResponseEvent(message));

                    // The same rule as in registerUser applies: 18 and above gets tag_adult, 17
                    // and below gets tag_child.
                    if (userAge != null) {
                        if (userAge > 17) {
                            storeTags(Collections.singletonList(context.getString(R.string.tag_adult)), TagType.kTagTypeAge);
                        } else {
                            storeTags(Collections.singletonList(context.getString(R.string.tag_child)), TagType.kTagTypeAge);
                        }
                    }

                    // Unlike registerUser, these tags are stored for every successful login,
                    // whatever the register type.
                    if (userSex != null) {
                        GenreType genre = GenreType.values()[userSex];
                        switch (genre) {
                            case MALE:
                                storeTags(Collections.singletonList(context.getString(R.string.tag_male_genre)), TagType.kTagTypeSex);
                                break;
                            case FEMALE:
                                storeTags(Collections.singletonList(context.getString(R.string.tag_female_genre)), TagType.kTagTypeSex);
                                break;
                            default:
                                storeTags(Collections.singletonList(context.getString(R.string.tag_unknown_genre)), TagType.kTagTypeSex);
                                break;
                        }
                    }
                } else {
                    handleFailure(response);
                    postError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<BackOfficeMessage> call, @NonNull Throwable t) {
                postError();
            }

            private void postError() {
                BackOfficeMessage message = new BackOfficeMessage();
                message.success = false;
                message.content = new ContentData();
                message.content.errorMessage = BackOfficeRepository.this.context.getString(R.string.internet_connection_error);
                eventBus.postSticky(new LogginResponseEvent(message));
            }
        });
    }

    /**
     * Reports a save, delete or view to the back office. The click type and action choose the
     * method name. When the server accepts an event view, the local click count is incremented. A
     * non-2xx response or a network failure instead writes an "id method" row to
     * QueueBackendComunicator for checkQueueBackComunitionTasks to replay.
     */
    public void eventDid(final int id, final ClickType clickType, final ObjectDidAction action) {
        String methodSend;

        switch (clickType) {
            case EVENT:
                // For events, an action outside the three cases returns before any request or
                // queue entry.
                switch (action) {
                    case SAVE:
                        methodSend = "json_guardado";
                        break;
                    case DELETE:
                        methodSend = "json_elimina_evento";
                        break;
                    case VIEW:
                        methodSend = "json_visualizado";
                        break;
                    default:
                        return;
                }
                break;
            case MODULE:
                methodSend = "json_visualizado_modulo";
                break;
            case CATEGORY:
                methodSend = "json_visualizado_categoria";
                break;
            default:
                // Click types other than EVENT, MODULE and CATEGORY are sent with the method name
                // "a".
                methodSend = "a";
                break;
        }

        // methodSend is reassigned further down, so the callback captures this final copy instead.
        final String finalMethodSend = methodSend;
        Callback<Void> bkCallback = new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.isSuccessful()) {
                    // Only event views are counted here, after the server accepts them. didView
                    // counts module and category views before the request.
                    if (action == ObjectDidAction.VIEW && clickType == ClickType.EVENT) {
                        uniqueUserManager.incrementClicks(id, clickType.getIndex());
                    }
                } else {
                    handleUnsucessfulResponse(response);
                    queueRetry();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                queueRetry();
            }

            private void queueRetry() {
                // For example, id 42 with "json_guardado" gives "42 json_guardado", which the
                // replay splits on the single space.
                String entry = id + " " + finalMethodSend;
                // acquireDatabase is always paired with releaseDatabase right after the statement,
                // as in the other SQL helpers in this class.
                uniqueUserManager.acquireDatabase().execSQL("INSERT INTO QueueBackendComunicator (URL) VALUES ( \"" + entry + "\")");
                uniqueUserManager.releaseDatabase();
            }
        };

        // For modules and categories, only VIEW reaches the network. SAVE or DELETE return here
        // with no request and nothing queued. The reassigned names match those chosen above.
        switch (clickType) {
            case MODULE:
                if (action == ObjectDidAction.VIEW) {
                    methodSend = "json_visualizado_modulo";
                } else {
                    return;
                }
                break;
            case CATEGORY:
                if (action == ObjectDidAction.VIEW) {
                    methodSend = "json_visualizado_categoria";
                } else {
                    return;
                }
                break;
        }

        BackOfficeApiService.getBackOfficeApi(context, config).eventDid(methodSend, config.getDeviceKey(), getApplicationIdParam(), getActiveUserId(), id).enqueue(bkCallback);
    }

    /**
     * Sends the given friend ids and ignores the result. An error body is consumed, and network
     * failures are neither retried nor reported.
     */
    public void saveFacebookFriends(String ids) {
        Callback<Void> bkCallback = new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    handleUnsucessfulResponse(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
            }
        };

        Call<Void> call = BackOfficeApiService.getBackOfficeApi(context, config).saveFacebookFriends("saveFacebookFriends", config.getDeviceKey(), getApplicationIdParam(), getActiveUserId(), ids);
        call.enqueue(bkCallback);
    }

    public void getSocketHostPort(final TWSyncroEngine engine) {
        // Sticky confidence is set to false before the request. Nothing in this method posts true,
        // so on any failure the false value stays as the last sticky event.
        eventBus.postSticky(new SocketConfidence(false));
        Call<SocketResponse> call = BackOfficeApiService.getBackOfficeApi(context, config).getSocketHostPort(config.getDeviceKey(), getApplicationIdParam(), getActiveUserId(), "android");
        call.enqueue(new Callback<SocketResponse>() {
            @Override
            public void onResponse(@NonNull Call<SocketResponse> call, @NonNull Response<SocketResponse> response) {
                SocketResponse socketResponse = response.body();
                // The socket engine is started only when the HTTP call succeeds, the body is
                // present and its status flag is true. It receives the current active user id
                // along with the host and port.
                if (response.isSuccessful() && socketResponse != null && socketResponse.status) {
                    engine.startUsingSocketEngine(getActiveUserId(), socketResponse.host, socketResponse.port);
                } else {
                    handleUnsucessfulResponse(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<SocketResponse> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * numTries is the number of attempts already made. Callers start it at 0 for the full budget.
     */
    public void sendPushToken(final String pushTokenDeviceKey, final int numTries) {
        Callback<Void> bkCallback = new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    handleUnsucessfulResponse(response);
                    retryPushToken();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                retryPushToken();
            }

            // Each retry runs on a new thread that sleeps 2000 to 2999 ms and then calls
            // sendPushToken again with numTries + 1. Starting from 0, attempts run with numTries 0
            // through 4. After the attempt with 4 fails, 4 + 1 < 5 is false and the chain stops,
            // so there are five attempts at most.
            private void retryPushToken() {
                if (numTries + 1 < 5) {
                    Random random = new Random();
                    long delay = 2000 + random.nextInt(1000);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(delay);
                                sendPushToken(pushTokenDeviceKey, numTries + 1);
                            } catch (InterruptedException e) {
                                // An interrupt ends the retry chain.
                            }
                        }
                    }).start();
                }
            }

        };

        Call<Void> call = BackOfficeApiService.getBackOfficeApi(context, config).sendPushToken("json_push_token", config.getDeviceKey(), getApplicationIdParam(), getActiveUserId(), pushTokenDeviceKey);
        call.enqueue(bkCallback);
    }

    /**
     * Fetches a campaign once per id while its call stays in deprecatedCampaignCalls. The call is
     * recorded before it is enqueued, so a repeat request made while it is in flight is skipped
     * too.
     */
    public void getDeprecatedCampaign(final long campaignId) {
        if (!deprecatedCampaignCalls.containsKey(campaignId)) {
            Call<CampaingsResponse> call = BackOfficeApiService.getBackOfficeApi(context, config).getDeprecatedCampaign("get_content_id", config.getDeviceKey(), getApplicationIdParam(), getActiveUserId(), campaignId);
            deprecatedCampaignCalls.put(campaignId, call);
            // The cache key adds the id to a fixed prefix, so campaign 7 is stored under
            // "DeprecatedCampaign7".
            final String prefKey = "DeprecatedCampaign" + campaignId;
            call.enqueue(new Callback<CampaingsResponse>() {
                @Override
                public void onResponse(@NonNull Call<CampaingsResponse> call, @NonNull Response<CampaingsResponse> response) {
                    // A non-2xx response removes the id so a later call can retry it, while a
                    // successful one keeps it and blocks re-fetching.
                    if (!response.isSuccessful()) {
                        deprecatedCampaignCalls.remove(campaignId);
                    }
                    if (response.isSuccessful()) {
                        CampaingsResponse campaignResponse = response.body();
                        // The response object itself is posted, so subscribers listen for the
                        // CampaingsResponse type, not a wrapper event.
                        eventBus.post(campaignResponse);
                        cacheToPref(prefKey, campaignResponse);
                    } else {
                        // Posts the cached campaign if one exists. Otherwise handleFailure posts
                        // NetworkError and consumes the error body.
                        onUnsuccessReadFromCachePref(prefKey, response, CampaingsResponse.class);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CampaingsResponse> call, @NonNull Throwable t) {
                    deprecatedCampaignCalls.remove(campaignId);
                    // A null response tells onUnsuccessReadFromCachePref there is no HTTP
                    // response, so only NetworkError is posted when the cache is empty.
                    onUnsuccessReadFromCachePref(prefKey, null, CampaingsResponse.class);
                }
            });
        }
    }

    /**
     * Requests the configuration for the callback's module id and hands the result straight to the
     * callback, not to the event bus.
     */
    public void getModuleConfig(final ModuleConfigCallback callback) {
        Call<ModuleConfig> call = BackOfficeApiService.getBackOfficeApi(context, config).getModuleConfig("get_module_config", config.getDeviceKey(), getApplicationIdParam(), getActiveUserId(), callback.getModule().id);
        call.enqueue(new Callback<ModuleConfig>() {
            @Override
            public void onResponse(@NonNull Call<ModuleConfig> call, @NonNull Response<ModuleConfig> response) {
                // This local config shadows the Config field inside the callback.
                ModuleConfig config = response.body();
                if (response.isSuccessful() && config != null) {
                    callback.onModuleConfig(config);
                } else {
                    handleFailure(response);
                    // A server error (or, offline, the cache's 504) still reaches the callback,
                    // with an empty ModuleConfig, after NetworkError. On network failure the
                    // callback is never invoked, and only NetworkError is posted.
                    callback.onModuleConfig(new ModuleConfig());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModuleConfig> call, @NonNull Throwable t) {
                eventBus.post(new NetworkError());
            }
        });
    }

    // endregion

    //region general utils

    public void onUnsynchronizing() {
        // Clears the per-campaign guard so any campaign can be requested again. Calls already in
        // flight are not cancelled, and their callbacks may still remove ids.
        deprecatedCampaignCalls.clear();
    }

    /**
     * Always posts NetworkError first, then drains the error body.
     */
    public void handleFailure(Response<?> response) {
        eventBus.post(new NetworkError());
        handleUnsucessfulResponse(response);
    }

    public void handleUnsucessfulResponse(Response<?> response) {
        // An IOException while reading the error body is swallowed, so callers never see an
        // exception from here.
        try {
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                // consume the error body
                errorBody.string();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns null when nothing is stored under prefKey, which makes the callers fall back to a
     * network error.
     */
    private <T> T readCachedResponse(String prefKey, Class<T> clazz) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String crudeResponse = sp.getString(prefKey, null);
        if (crudeResponse != null) {
            // Read back by field name, as cacheToPref wrote it, not by the back office's keys.
            return new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT).create().fromJson(crudeResponse, clazz);
        } else {
            return null;
        }
    }

    /**
     * Returns true after posting a cached object under its own class type. With no cache, a null
     * response posts only NetworkError, while a real response also has its error body consumed.
     */
    public boolean onUnsuccessReadFromCachePref(String prefKey, @Nullable Response<?> response, Class<?> clazz) {
        // The pending writer for this key is interrupted before reading, as in fallbackToCache.
        cancelPendingCache(prefKey);

        Object cachedObject = readCachedResponse(prefKey, clazz);
        boolean result = false;

        if (cachedObject == null) {
            if (response == null) {
                eventBus.post(new NetworkError());
            } else {
                handleFailure(response);
            }
        } else {
            eventBus.post(cachedObject);
            result = true;
        }

        return result;
    }

    /**
     * Serializes the response with BackOfficeApiService.gson on a new thread, so the caller's
     * callback thread does not do the preference write. The thread is put in the map before it
     * starts, so a cancel arriving right after this call can still find it.
     */
    public void cacheToPref(final String prefKey, final Object response) {
        cancelPendingCache(prefKey);

        Thread saveToPrefThread = new Thread(new Runnable() {
            public void run() {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                String crudeResponse = BackOfficeApiService.gson.toJson(response);
                // apply makes the value visible to later getString calls at once and writes it to
                // disk asynchronously.
                sp.edit().putString(prefKey, crudeResponse).apply();
            }
        });
        pendingCacheThreads.put(prefKey, saveToPrefThread);
        saveToPrefThread.start();
    }

    /**
     * Only a live thread is interrupted and removed. A finished thread stays in the map until
     * cacheToPref replaces it for the same key.
     */
    private void cancelPendingCache(String prefKey) {
        Thread thread = pendingCacheThreads.get(prefKey);
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            pendingCacheThreads.remove(prefKey);
        }
    }

    // endregion

    // region sqlUtils

    public boolean activeUser() {
        // activeUser() loads the stored active user only when none is in memory yet. Activating it
        // also sends the version code if needed and posts ToggleAudioListening. The result is true
        // only when an in-memory user exists and has a non-null userId.
        boolean userLogged = true;

        if (activeUser == null) {
            TWUser user = activeUsersManager.getActiveUser();
            if (user != null) {
                activateUser(user);
            } else {
                userLogged = false;
            }
        }

        if (activeUser == null || activeUser.userId == null) {
            userLogged = false;
        }

        return userLogged;
    }

    /**
     * Does not load lazily, so until activeUser() or a login activates a user, every request built
     * with this id sends null.
     */
    public String getActiveUserId() {
        String userId = null;
        if (activeUser != null) {
            userId = activeUser.userId;
        }
        return userId;
    }

    /**
     * Stores the active user's profile, "android" and the device_type resource as
     * kTagTypeVisualizado tags, so activeUser must be non-null.
     */
    public void storeProfileTags() {
        List<String> values = new ArrayList<>();
        values.add(activeUser.profile);
        values.add("android");
        values.add(context.getResources().getString(R.string.device_type));
        storeTags(values, TagType.kTagTypeVisualizado);
    }

    /**
     * A profile tag keeps only the first value, in the active user's record, and needs a non-empty
     * list and a non-null activeUser. Every other tag type goes to the unique user tag store.
     */
    public void storeTags(List<String> tagsValues, TagType tagType) {
        if (tagType == TagType.kTagTypeProfile) {
            activeUser.profile = tagsValues.get(0);
            activeUsersManager.updateUser(activeUser);
        } else {
            uniqueUserManager.storeTags(tagsValues, tagType);
        }
    }

    public void deleteTags() {
        uniqueUserManager.acquireDatabase().execSQL(new TWTag().deleteAll());
        uniqueUserManager.releaseDatabase();
    }

    public void deleteTag(String tagValue) {
        uniqueUserManager.acquireDatabase().execSQL(new TWTag().deleteByTag(tagValue));
        uniqueUserManager.releaseDatabase();
    }

    /**
     * Reads the TAG column of every row in TAGS, in the order the query returns them. An empty
     * table gives an empty list. The cursor is closed before the database is released.
     */
    public List<String> getAllTags() {
        List<String> tags = new ArrayList<>();
        Cursor cursor = uniqueUserManager.acquireDatabase().query("TAGS", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(cursor.getColumnIndex("TAG")));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        uniqueUserManager.releaseDatabase();
        return tags;
    }

    /**
     * Runs activeUser() for its lazy load and side effects, so the result may still be null or a
     * user with no id.
     */
    public TWUser getCurrentActiveUser() {
        activeUser();
        return activeUser;
    }

    /**
     * Marks the stored active user INACTIVE and keeps its picture only when it starts with "http".
     * For example, a local file path becomes null, while a web URL is kept. The in-memory user is
     * cleared and DeactivateActiveUsers is posted even when no user was stored.
     */
    public void deactivateActiveUsers() {
        TWUser user = activeUsersManager.getActiveUser();
        if (user != null) {
            user.registerState = RegisterState.INACTIVE;
            if (user.picture != null && !user.picture.startsWith("http")) {
                user.picture = null;
            }
            activeUsersManager.updateUser(user);
        }

        activeUser = null;
        eventBus.post(new DeactivateActiveUsers());
    }

    /**
     * For modules and categories the local click count is incremented before, and independently
     * of, the server report. Event views are counted by eventDid once the server accepts them.
     */
    public void didView(ClickType clickType, TWObject object) {
        if (clickType != ClickType.EVENT) {
            uniqueUserManager.incrementClicks(object.id, clickType.getIndex());
        }
        eventDid(object.id, clickType, ObjectDidAction.VIEW);
    }

    /**
     * Replays failed reports saved in QueueBackendComunicator. All rows are first read into a
     * SparseArray keyed by ID, so deleting rows during the replay does not disturb the cursor.
     */
    public void checkQueueBackComunitionTasks() {
        if (uniqueUserManager == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SparseArray<String> queue = new SparseArray<>();
        Cursor cursor = uniqueUserManager.acquireDatabase().query("QueueBackendComunicator", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                queue.put(cursor.getInt(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("URL")));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        uniqueUserManager.releaseDatabase();

        // Runs once per install, while "emptied_queue" is false, and deletes every row read. The
        // in-memory copy is still replayed below, so these entries are sent one last time but
        // never re-read from the table.
        if (!prefs.getBoolean("emptied_queue", false)) {
            for (int i = 0; i < queue.size(); i++) {
                int key = queue.keyAt(i);
                uniqueUserManager.deleteQueueEntry(key);
            }
            prefs.edit().putBoolean("emptied_queue", true).apply();
        }

        for (int i = 0; i < queue.size(); i++) {
            int key = queue.keyAt(i);
            String value = queue.get(key);

            String method = "";
            int idEvento = 0;

            // Two formats are accepted: a full URL with method and idEvento query parameters, or
            // the "id method" text that queueRetry writes.
            if (URLUtil.isValidUrl(value)) {
                Uri uri = Uri.parse(value);
                method = uri.getQueryParameter("method");
                String paramIdEvento = uri.getQueryParameter("idEvento");
                // A missing, empty or literal "null" idEvento leaves the id at 0.
                if (paramIdEvento != null && !paramIdEvento.isEmpty() && !paramIdEvento.equals("null")) {
                    idEvento = Integer.parseInt(paramIdEvento);
                }

                switch (method) {
                    // For module and category views the id comes from the module or category
                    // parameter and overrides idEvento.
                    case "json_visualizado_modulo":
                        String moduleId = uri.getQueryParameter("module");
                        idEvento = Integer.parseInt(moduleId);
                        eventDid(idEvento, ClickType.MODULE, ObjectDidAction.VIEW);
                        break;
                    case "json_visualizado_categoria":
                        String categoryId = uri.getQueryParameter("category");
                        idEvento = Integer.parseInt(categoryId);
                        eventDid(idEvento, ClickType.CATEGORY, ObjectDidAction.VIEW);
                        break;
                }
            } else {
                // For example, "42 json_guardado" gives id 42 and method json_guardado. Text that
                // does not split into exactly two parts keeps method empty and falls to the
                // default case.
                String[] valueArray = value.split(" ");
                if (valueArray.length == 2) {
                    idEvento = Integer.parseInt(valueArray[0]);
                    method = valueArray[1];
                }
            }

            // Replays go back through eventDid, so a replay that fails again is queued as a new
            // row.
            switch (method) {
                case "json_guardado":
                    eventDid(idEvento, ClickType.EVENT, ObjectDidAction.SAVE);
                    break;
                case "json_elimina_evento":
                    eventDid(idEvento, ClickType.EVENT, ObjectDidAction.DELETE);
                    break;
                case "json_visualizado":
                    eventDid(idEvento, ClickType.EVENT, ObjectDidAction.VIEW);
                    break;
                case "json_visualizado_modulo":
                    eventDid(idEvento, ClickType.MODULE, ObjectDidAction.VIEW);
                    break;
                case "json_visualizado_categoria":
                    eventDid(idEvento, ClickType.CATEGORY, ObjectDidAction.VIEW);
                    break;
                default:
                    // Rows with an unknown method are left in the table and are read again on the
                    // next run.
                    continue;
            }
            // The row is deleted once the request is enqueued, not when the server confirms it.
            uniqueUserManager.deleteQueueEntry(key);
        }
    }

    // endregion

    private void activateUser(TWUser user) {
        // The field is set first, so getActiveUserId in the version request below already returns
        // this user's id.
        activeUser = user;

        //send version code
        final int currentVersionCode = context.getResources().getInteger(R.integer.version_code);
        final SharedPreferences prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The version code is sent only when the version_code resource differs from the last value
        // the server accepted, which starts at 0 in "MyPref". That value is stored only on a 2xx
        // response, so a failed send is tried again on the next activation.
        int sentVersionCode = prefs.getInt("version_code", 0);
        if (currentVersionCode != sentVersionCode) {
            Call<Void> call = BackOfficeApiService.getBackOfficeApi(context, config).sendVersionCode("json_version", config.getDeviceKey(), getApplicationIdParam(), getActiveUserId(), "android", currentVersionCode);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (response.isSuccessful()) {
                        prefs.edit().putInt("version_code", currentVersionCode).apply();
                    } else {
                        handleFailure(response);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                }
            });
        }

        // Posted on every activation without waiting for the version request.
        eventBus.post(new ToggleAudioListening(true));
    }

    /**
     * Each tag is trimmed. A leading "|" means delete, so " |sports" deletes "sports" at once. All
     * other tags are stored together afterwards as kTagTypeHtmlAction, and storeTags is still
     * called when none remain.
     */
    public void setTags(String tags) {
        List<String> tagsList = new ArrayList<>(Arrays.asList(ApplicationUtils.stringToArray(tags)));
        final List<String> tagsToStore = new ArrayList<>();
        for (String tag : tagsList) {
            tag = tag.trim();
            if (tag.startsWith("|")) {
                deleteTag(tag.substring(1));
            } else {
                tagsToStore.add(tag);
            }
        }
        storeTags(tagsToStore, TagType.kTagTypeHtmlAction);
    }

    /**
     * The actions eventDid can report. For modules and categories only VIEW is ever sent.
     */
    public enum ObjectDidAction {
        VIEW, DELETE, SAVE
    }

}
