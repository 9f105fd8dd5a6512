/*
 * Composes a tweet prefixed with a hashtag, signs the user in through an embedded WebView using
 * twitter4j OAuth, and publishes the tweet. onCreate wires the views, initialises the preferences
 * and progress dialog, and then onShareTwitter chooses between login and enforcing the character
 * limit. Login fetches a request token on a background thread and loads its authentication page.
 * The WebViewClient catches the callback URL, exchanges the verifier for an access token, and
 * stores it under three preference keys. Publishing reads those keys in PublishTweetTask. A failed
 * publish clears them and restarts login. The static fields are shared by every instance and by
 * logoutFromTwitter.
 */
package com.zalsanor.baseprojectui.dialogs.eventsDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class ShareAppDialogTwitter extends Dialog implements View.OnClickListener {

    static final String TAG = ShareAppDialogTwitter.class.getSimpleName();

    private ProgressDialog mProgressDialog;
    private View cancelButton;
    private View publishButton;
    /**
     * Empty until onCreate sets it to the hashtag plus one space. Both the live counter and the
     * length checks subtract its length.
     */
    private String hashtagPrefix = "";
    private String hashtag = "";

    Activity activity;
    /**
     * Static, so the most recently created dialog overwrites these references for all instances
     * and for the static logout method.
     */
    private static EditText shareEditText;
    static TextView limitTextView;
    static Twitter twitter;
    static SharedPreferences preferences;
    static RequestToken requestToken;

    WebView loginView;

    public ShareAppDialogTwitter(Activity activity, String hashtag) {
        super(activity);
        this.activity = activity;
        this.hashtag = hashtag;
    }

    /**
     * Requires preferences to have been assigned by onCreateActivity of some instance. The three
     * keys removed here are the ones written after the token exchange and read by onShareTwitter
     * and publishStatus.
     */
    public static void logoutFromTwitter() {
        SharedPreferences.Editor e = preferences.edit();
        e.remove("oauth_token");
        e.remove("oauth_token_secret");
        e.remove("isTwitterLogedIn");
        e.apply();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tweet);

        // Referencias Widgets
        cancelButton = findViewById(R.id.cancelarButton2);
        publishButton = findViewById(R.id.publicarButton);
        shareEditText = (EditText) findViewById(R.id.shareEditText);
        limitTextView = (TextView) findViewById(R.id.shareTwitterLimit);
        loginView = (WebView) findViewById(R.id.loginView);
        // Must run before onShareTwitter, which reads preferences, and before publishing, which
        // shows mProgressDialog.
        onCreateActivity(savedInstanceState);

        // Listeners Botones
        cancelButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        hashtagPrefix = hashtag + " ";

        // With hashtag "#abc" the prefix is "#abc " (5 characters), so the counter starts at 135.
        int tamTw = 140; // Tweet tienen un limite de 140 caracteres
        tamTw -= hashtagPrefix.length();

        // A final copy is needed so the anonymous TextWatcher can capture the value.
        final int finalTamTw = tamTw; // copia para calculos en el texto watcher

        limitTextView.setText(String.valueOf(finalTamTw));
        shareEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Shows the limit minus the current length. Before applyCharLimit installs its filter
            // this can go negative: 140 characters typed against a limit of 135 shows -5.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // calculamos el numero de caracteres restantes
                int count2 = finalTamTw - s.length();

                // mostramos los caracteres restantes
                limitTextView.setText(String.valueOf(count2));

            }
        });

        // Every navigation in the login view passes through here. Returning true means the client,
        // not the WebView, decides what to load.
        loginView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Si es la url de retorno de oauth completamos la autenticación; si no, se carga directamente
                if (url.startsWith("oauth://twittercallback.example")) {
                    Uri uri = Uri.parse(url);

                    if (uri != null && uri.toString().startsWith("oauth://twittercallback.example")) {

                        // The verifier comes from the callback's query string. The exchange runs
                        // on a new thread because twitter4j performs network I/O.
                        final String verifier = uri.getQueryParameter("oauth_verifier");

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken,
                                            verifier);

                                    // Writes the same three keys that logoutFromTwitter removes.
                                    // isTwitterLogedIn is what onShareTwitter checks on the next
                                    // open.
                                    SharedPreferences.Editor e = preferences.edit();
                                    e.putString("oauth_token", accessToken.getToken());
                                    e.putString("oauth_token_secret", accessToken.getTokenSecret());
                                    e.putBoolean("isTwitterLogedIn", true);
                                    e.apply();

                                    // The filter touches the EditText, so it has to be applied on
                                    // the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            applyCharLimit();
                                        }
                                    });
                                } catch (Exception e) {
                                    // Se informa del fallo al obtener el token de acceso y se reinicia el login
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_LONG).show();
                                            // Restarting login builds a fresh Twitter instance and
                                            // request token, since the failed exchange leaves the
                                            // old token unusable here.
                                            loginWithTwitter();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                    // Hidden as soon as the callback is seen, before the background exchange
                    // finishes.
                    loginView.setVisibility(View.GONE);
                } else {
                    // Non-callback pages, such as the authorisation steps, load in the same view.
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Called last so the views, listeners and preferences it relies on are already set.
        onShareTwitter();


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancelarButton2) {
            dismiss();
        } else if (id == R.id.publicarButton) {
            onPublicar();
        }

    }


    public void onCreateActivity(Bundle savedInstanceState) {

        // Inicializando el spinner de progresso
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(activity.getString(R.string.publicando_tweet));
        mProgressDialog.setIndeterminate(false);
        // Cancelable, so the user can hide the spinner while the publish task keeps running.
        mProgressDialog.setCancelable(true);

        // These keys are shared by logout, login and publish.
        preferences = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

    }

    /**
     * A missing flag defaults to false, so a first launch always starts login. An existing session
     * only needs the input limit.
     */
    public void onShareTwitter() {

        // Verificamos si el usuario esta o no identificado
        if (!preferences.getBoolean("isTwitterLogedIn", false)) {
            loginWithTwitter();
        } else {

            applyCharLimit();
        }
    }


    /**
     * Builds the tweet as prefix plus input and checks the trimmed length against 140. For
     * example, "#abc " plus 136 characters trims to 141 and is rejected with a toast showing
     * (141). Empty input with "#abc" trims to 4 and is published.
     */
    public void onPublicar() {
        String input = shareEditText.getText().toString();
        // Comprobamos que el tweet no exceda el límite de caracteres
        StringBuilder builder = new StringBuilder();
        builder.append(hashtagPrefix);
        builder.append(input);
        String status = builder.toString();

        if (status.trim().length() <= 140) {
            PublishTweetTask task = new PublishTweetTask();
            // From Honeycomb onward the thread pool lets this task run in parallel with other
            // AsyncTasks instead of queueing behind them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{status});
            } else {
                task.execute(new String[]{status});
            }
        } else {
            // Mostrar error indicando que el tweet es muy grande
            Toast.makeText(activity, activity.getString(R.string.tweet_demasiado_largo) + " (" + status.trim().length() +
                    ")", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces any existing filters with a single LengthFilter of 140 minus the prefix length.
     * Typing therefore stops at the same limit that onPublicar enforces, apart from the trimming
     * done there.
     */
    final void applyCharLimit() {
        // Aplica restriciones de caracteres para la opcion de compartir escogida
        InputFilter[] FilterArray = new InputFilter[1];
        int twitterLimit = 140;
        twitterLimit -= hashtagPrefix.length();
        FilterArray[0] = new InputFilter.LengthFilter(twitterLimit);
        shareEditText.setFilters(FilterArray);

    }

    /**
     * Replaces the static twitter instance with one built from the consumer key and secret
     * resources. The request token is fetched off the UI thread with the callback URL that the
     * WebViewClient matches. On success the login view loads the authentication URL and becomes
     * visible. On failure only a toast is shown.
     */
    private void loginWithTwitter() {

        final ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(getContext().getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(getContext().getString(R.string.twitter_consumer_secret));

        final Configuration configuration = builder.build();
        twitter = new TwitterFactory(configuration).getInstance();


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    requestToken = twitter.getOAuthRequestToken("oauth://twittercallback.example");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginView.loadUrl(requestToken.getAuthenticationURL());
                            loginView.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (TwitterException ex) {
                    // Se informa del fallo al obtener el token de petición
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs publishStatus in the background and reports the result on the UI thread through
     * publishError.
     */
    final class PublishTweetTask extends AsyncTask<Object, Object, Object> {
        private TwitterException publishError;

        @Override
        protected Object doInBackground(Object... params) {

            // onPublicar passes a String[] as the varargs array, so this cast succeeds.
            return publishStatus((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs even when publishing threw a TwitterException, since publishStatus catches it
            // and records it. The activity is closed only on success.
            mProgressDialog.dismiss();
            if (publishError == null) {
                Toast.makeText(activity, R.string.publicado_ok, Toast.LENGTH_LONG).show();
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the network call begins, and dismissed in
            // onPostExecute whatever the outcome.
            mProgressDialog.show();
        }

        /**
         * Builds a separate Twitter client from the stored access token and secret, defaulting to
         * empty strings if they are absent. It always returns null, so callers must check
         * publishError for the result.
         */
        private Void publishStatus(String... args) {
            try {

                final ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthConsumerKey(getContext().getString(R.string.twitter_consumer_key));
                builder.setOAuthConsumerSecret(getContext().getString(R.string.twitter_consumer_secret));

                // Access Token
                String access_token = preferences.getString("oauth_token", "");
                // Access Token Secret
                String access_token_secret = preferences.getString("oauth_token_secret", "");

                AccessToken accessToken = new AccessToken(access_token, access_token_secret);
                Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

                StatusUpdate statUpd = new StatusUpdate(args[0]);
                twitter.updateStatus(statUpd);
            } catch (TwitterException e) {
                // Error in updating status
                publishError = e;
                // Clears the stored session and starts a fresh login, so the next attempt uses new
                // tokens.
                logoutFromTwitter();
                loginWithTwitter();

            }
            return null;
        }
    }


}
