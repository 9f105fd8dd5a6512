/*
 * Builds and caches the Retrofit client for the back-office form-POST API. A static initializer
 * creates one shared Gson with custom deserializers for the model types. getBackOfficeApi looks up
 * the proxy in a static map and builds it on first use through getApi and getRetrofitBuilder. That
 * builder wires an OkHttp client with a disk cache, 3-second timeouts, an interceptor that
 * rewrites cache headers depending on connectivity, optional body logging, and either the plain
 * Gson converter or the XOR-decoding one. destroy empties the map so the next lookup builds a new
 * proxy from the config it is given.
 */
package com.zalsanor.core.apis;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalsanor.core.R;
import com.zalsanor.core.apis.deserializers.CampaignDeserializer;
import com.zalsanor.core.apis.deserializers.CategoryDeserializer;
import com.zalsanor.core.apis.deserializers.EventDeSerializer;
import com.zalsanor.core.apis.deserializers.FileDeSerializer;
import com.zalsanor.core.apis.deserializers.ModuleConfigDeserializer;
import com.zalsanor.core.apis.deserializers.ObjectDeserializer;
import com.zalsanor.core.apis.deserializers.ParentDeserializer;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWObject;
import com.zalsanor.core.structures.BackOfficeMessage;
import com.zalsanor.core.structures.CampaingsResponse;
import com.zalsanor.core.structures.ModuleConfig;
import com.zalsanor.core.structures.SocketResponse;
import com.zalsanor.core.structures.initialJSON.InitialJSONResponse;
import com.zalsanor.core.structures.initialJSON.Parent;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class BackOfficeApiService {

	/**
	 * Retrofit proxies keyed by the simple name of their interface; subclasses share this same
	 * static map.
	 */
	protected static Map<String,Object> apiServices;

    public final static String REST = "/rest";

	public final static String METHOD = "method";
	public final static String DEVICE = "device";
	public final static String APPLICATION = "aplicacion";
	public final static String UID = "uid";
	public final static String VERSION = "version";
	public final static String MODULE = "module";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB), also used for the caches built in
     * BackOfficeServicesApiService.
     */
    protected static final int SIZE_OF_CACHE = 10  * 1024 * 1024;
    /**
     * Shared by every converter built here; it must be fully configured before the first proxy is
     * created.
     */
    public static Gson gson;
	static final String TAG = BackOfficeApiService.class.getSimpleName();

    static {

        if (gson == null) {

            // Passing only TRANSIENT replaces Gson's default exclusion of transient and static
            // fields, so static fields are no longer skipped; each registered adapter handles its
            // model type wherever it appears in a response.
            gson = new GsonBuilder().
                    excludeFieldsWithModifiers(Modifier.TRANSIENT).
                    registerTypeAdapter(TWObject.class, new ObjectDeserializer()).
                    registerTypeAdapter(Campaign.class, new CampaignDeserializer()).
                    registerTypeAdapter(Parent.class, new ParentDeserializer()).
                    registerTypeAdapter(Category.class, new CategoryDeserializer()).
                    registerTypeAdapter(Event.class, new EventDeSerializer()).
                    registerTypeAdapter(TWFile.class, new FileDeSerializer()).
                    registerTypeAdapter(ModuleConfig.class, new ModuleConfigDeserializer()).
                    create();
        }
        // Runs after gson is built, so the map and the converter configuration are both ready
        // before any static method is called.
        apiServices = new HashMap<>();
    }

    /**
     * Base URL for BackOfficeApi; its paths start with "/", so Retrofit resolves them against the
     * host root.
     */
    protected static String getEndpoint(Config config){

        return config.getServerURL();
    }

    /**
     * Base URL for the interfaces built by BackOfficeServicesApiService, kept separate from
     * getEndpoint.
     */
    protected static String getServicesApiEndpoint(Config config){

        return config.getServicesServerUrl();
    }

	/**
	 * Each call builds a new Retrofit, OkHttp client and proxy; reuse happens only in
	 * getBackOfficeApi.
	 */
	protected static <T> T getApi(@NonNull Class<T> clazz, @NonNull Context context, Config config) {

		return getRetrofitBuilder(context, config).build().create(clazz);
	}

	/*
	* Returns the cached BackOfficeApi, creating and caching it on first use.
	*/
	static BackOfficeApi getBackOfficeApi(Context context, Config config) {

		// The key is "BackOfficeApi", the same text as BackOfficeApi.TAG.
		String simpleNameApi = BackOfficeApi.class.getSimpleName();
		BackOfficeApi backOfficeService ;

		// Only the first call uses context and config; later calls return the stored proxy even if
		// they pass a different config, until destroy() clears the map.
		if (!apiServices.containsKey(simpleNameApi)) {
			backOfficeService = getApi(BackOfficeApi.class,context, config);
        	apiServices.put(simpleNameApi, backOfficeService);
        }
		else {
			// Only the branch above stores a value under this key, so the value is a
			// BackOfficeApi.
			backOfficeService = (BackOfficeApi)apiServices.get(simpleNameApi);
		}

		return backOfficeService;
	}

	protected static Retrofit.Builder getRetrofitBuilder(final Context context,Config config){

		// For example, with a cache file "c", the responses are stored in
		// "c/BackOfficeApi/responses".
		File httpCacheDirectory = new File(config.getCacheFile(), BackOfficeApi.TAG + "/responses");
		Cache cache = new Cache(httpCacheDirectory, SIZE_OF_CACHE);

		OkHttpClient.Builder httpClient = new OkHttpClient.Builder().cache(cache);
		// Connect, write and read each have a 3-second limit.
		httpClient.connectTimeout(3, TimeUnit.SECONDS).writeTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				Request.Builder requestBuilder = chain.request().newBuilder();

				// With no connection, FORCE_CACHE serves only a stored response; OkHttp answers
				// 504 when none is cached.
				if (!Utils.hasInternet(context)) {
					requestBuilder = requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
				}

				Response response = chain.proceed(requestBuilder.build());

				String cacheControl;
				// Connectivity is checked again after the call returns, so the header chosen below
				// reflects the state at that moment.
				if (Utils.hasInternet(context)) {
					cacheControl = "public, max-age=60";
				} else {
					// 60 * 60 * 24 * 7 = 604,800 seconds, which is seven days of accepted
					// staleness.
					cacheControl = "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7;
				}
				response = response.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").header("Cache-Control", cacheControl).build();

				return response;
			}
		});

		// The logger is added after the cache interceptor, so it sees the already rewritten
		// request and the response before its headers are replaced.
		if (config.hasDebugTestingTool()) {
			HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
			interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			httpClient.addInterceptor(interceptor);
		}

        Converter.Factory converterFactory = GsonConverterFactory.create(gson);
	    // The encode_initial_json resource selects the converter for every method of this API; the
	    // XOR factory decodes any body that does not start with "{" or "[" and then parses it with
	    // the same gson.
	    if (context.getResources().getBoolean(R.bool.encode_initial_json)) {

            converterFactory =  XORGsonConverterFactory.create(gson);
	    }
		String url = BackOfficeApiService.getEndpoint(config);

		// Returns the builder unbuilt, so getApi calls build() and callers could add more settings
		// first.
		return new Retrofit.Builder().
				baseUrl(url).
				addConverterFactory(converterFactory).
				client(httpClient.build());
	}

	/**
	 * Callers must call getBackOfficeApi again afterwards; proxies they already hold keep working
	 * with the old client.
	 */
	public static void destroy() {

		apiServices.clear();
	}

	/**
	 * Each method except getSocketHostPort posts a form to "/rest", and each passes the
	 * server-side action through its METHOD field.
	 */
	interface BackOfficeApi {

		/**
		 * Used to name the HTTP cache directory in getRetrofitBuilder.
		 */
		String TAG = BackOfficeApi.class.getSimpleName();

        /**
         * The response body goes through the converter chosen in getRetrofitBuilder, so it may be
         * XOR-decoded before parsing.
         */
        @FormUrlEncoded
        @POST("/rest")
        Call<InitialJSONResponse> getInitialJSON(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device, @Field(BackOfficeApiService.APPLICATION) String aplicacion,
                                                 @Field(BackOfficeApiService.UID) String uid, @Field("profile") String profile);

        /**
         * The result is handled by SendVersionCodeCallback, which stores the version only on a
         * successful response.
         */
        @FormUrlEncoded
		@POST("/rest")
		Call<Void> sendVersionCode(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device, @Field(BackOfficeApiService.APPLICATION) String aplicacion,
								   @Field(BackOfficeApiService.UID) String uid, @Field("sso") String sso, @Field(BackOfficeApiService.VERSION) int version);

		@FormUrlEncoded
		@POST("/rest")
        Call<Void> eventDid(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device, @Field(BackOfficeApiService.APPLICATION) String aplicacion,
                            @Field(BackOfficeApiService.UID) String uid, @Field("idEvento") int idEvento);

		@FormUrlEncoded
		@POST("/rest")
		Call<Void> sendPushToken(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device, @Field(BackOfficeApiService.APPLICATION) String aplicacion,
								 @Field(BackOfficeApiService.UID) String uid, @Field("token") String token);

		@FormUrlEncoded
		@POST("/rest")
        Call<Void> saveFacebookFriends(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device, @Field(BackOfficeApiService.APPLICATION) String aplicacion,
                                       @Field(BackOfficeApiService.UID) String uid, @Field("friends") String friends);

		@FormUrlEncoded
		@POST("/rest")
        Call<Void> viewContainer(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device, @Field(BackOfficeApiService.APPLICATION) String aplicacion,
                                 @Field(BackOfficeApiService.UID) String uid, @Field("category") int categoryId);

		@FormUrlEncoded
		@POST("/rest")
        Call<Void> viewModule(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device, @Field(BackOfficeApiService.APPLICATION) String aplicacion,
                              @Field(BackOfficeApiService.UID) String uid, @Field("module") int moduleId);

		@FormUrlEncoded
		@POST("/rest")
		Call<BackOfficeMessage> registerAnonymousUser(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device,
													  @Field(BackOfficeApiService.APPLICATION) String aplicacion, @Field("so") String name,
													  @Field("type") String type, @Field("edad") Integer age, @Field("genero") Integer genre);

		@FormUrlEncoded
		@POST("/rest")
		Call<BackOfficeMessage> registerUserByEmail(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device,
													@Field(BackOfficeApiService.APPLICATION) String aplicacion, @Field("so") String osName,
													@Field("type") String type, @Field("email") String name,
													@Field("password") String password, @Field("nombre") String fullName, @Field("edad") Integer age,
													@Field("genero") Integer genre);

		@FormUrlEncoded
		@POST("/rest")
		Call<BackOfficeMessage> registerUserByFacebook(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device,
													   @Field(BackOfficeApiService.APPLICATION) String aplicacion, @Field("so") String osName,
													   @Field("type") String type, @Field("nombre") String fullName,
													   @Field("idfacebook") String facebookId, @Field("facebookpictureurl") String facebookPictureUrl,
													   @Field("edad") Integer age, @Field("genero") Integer genre);

		@FormUrlEncoded
		@POST("/rest")
		Call<BackOfficeMessage> registerUserByTwitter(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device,
													  @Field(BackOfficeApiService.APPLICATION) String aplicacion, @Field("so") String osName,
													  @Field("type") String type, @Field("nombre") String fullName,
													  @Field("idtwitter") String twitterId,
													  @Field("edad") Integer age, @Field("genero") Integer genre);

		@FormUrlEncoded
		@POST("/rest")
		Call<BackOfficeMessage> logginUserWithEmail(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device,
													@Field(BackOfficeApiService.APPLICATION) String aplicacion, @Field("type") String type,
													@Field("email") String email, @Field("password") String password);

		@FormUrlEncoded
		@POST("/rest")
		Call<ModuleConfig> getModuleConfig(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device,
										   @Field(BackOfficeApiService.APPLICATION) String aplicacion, @Field(BackOfficeApiService.UID) String uid, @Field(BackOfficeApiService.MODULE) int idModule);

		/**
		 * contentId is sent as a long, unlike the int ids of the other methods.
		 */
		@FormUrlEncoded
		@POST("/rest")
		Call<CampaingsResponse> getDeprecatedCampaign(@Field(BackOfficeApiService.METHOD) String method, @Field(BackOfficeApiService.DEVICE) String device,
													  @Field(BackOfficeApiService.APPLICATION) String aplicacion, @Field(BackOfficeApiService.UID) String uid,
													  @Field("contentId") long contentId);

		/**
		 * Get the socket hostname and port.
		 */
        @FormUrlEncoded
        @POST("/free")
        Call<SocketResponse> getSocketHostPort(@Field(BackOfficeApiService.DEVICE) String device,  @Field(BackOfficeApiService.APPLICATION) String aplicacion,
											   @Field(BackOfficeApiService.UID) String uid, @Field("sso") String ssoType);

	}

}
