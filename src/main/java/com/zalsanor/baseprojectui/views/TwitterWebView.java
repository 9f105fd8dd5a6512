/*
 * Signs in by loading Twitter's OAuth page inside this WebView. authorize fetches a request token
 * on a worker thread and loads its URL, and the WebViewClient catches the redirect to
 * CALLBACK_URL. onAuthorized then trades the verifier for an access token and saves the token, the
 * secret and the logged-in flag. The twitter and requestToken fields link those two steps, so
 * onAuthorized needs an authorize call first. Network calls run on new threads, and View.post
 * brings their results back to the UI thread.
 */
package com.zalsanor.baseprojectui.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.events.StopTwitterDialogProgress;
import com.zalsanor.baseprojectui.interfaces.TwitterListener;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.utils.Injection;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in (OAuth, in this view) and tweeting. The session is kept in the "MyPref"
 * preferences. A sign-in asked with loginWithTwitter registers the user in the back office; one
 * needed to post a message just posts it afterwards. Listener calls arrive on the UI thread.
 */
public class TwitterWebView extends WebView {

    /**
     * Twitter redirects here after sign-in; the WebViewClient intercepts this address instead of
     * loading it.
     */
    private static final String CALLBACK_URL = "oauth://twittercallback.example";
    /** Twitter's error code for a status already posted */
    private static final int DUPLICATE_STATUS = 187;

    private final SharedPreferences preferences;
    private final Injection injection;
    private Twitter twitter;
    private RequestToken requestToken;
    /**
     * Set by loginWithTwitter; while true, every successful sign-in also registers the user in the
     * back office.
     */
    private boolean registerUser;
    /**
     * Held while a sign-in runs on behalf of postMessage; failPending reports a failure to this
     * listener.
     */
    private TwitterListener pendingListener;
    private String pendingMessage;
    private File pendingImage;

    public TwitterWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        injection = ((InteractionApplication) context.getApplicationContext()).getInjection();
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other URL, such as Twitter's own sign-in pages, loads normally.
                if (!url.startsWith(CALLBACK_URL)) {
                    return false;
                }
                // The verifier that Twitter appends to the callback URL completes the token
                // exchange.
                onAuthorized(Uri.parse(url).getQueryParameter("oauth_verifier"));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Posted for every page that finishes, so the progress indicator stops once the
                // sign-in page is shown.
                injection.getEventBus().post(new StopTwitterDialogProgress());
            }
        });
    }

    /**
     * True only when both the consumer key and the consumer secret resources are non-empty;
     * newTwitter reads the same resources.
     */
    public boolean checkKeys() {
        return !getContext().getString(R.string.twitter_consumer_key).isEmpty()
                && !getContext().getString(R.string.twitter_consumer_secret).isEmpty();
    }

    public void loginWithTwitter() {
        registerUser = true;
        authorize();
    }

    /**
     * Tweets message, with image when given, signing in first when there is no session.
     */
    public void postMessage(final TwitterListener listener, final String message, @Nullable final File image) {
        // With no saved session, the message is kept and a sign-in starts. onAuthorized calls this
        // method again once a token is stored.
        if (!preferences.getBoolean(Utils.TWITTER_LOGGED_IN, false)) {
            pendingListener = listener;
            pendingMessage = message;
            pendingImage = image;
            authorize();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the token pair that onAuthorized saved.
                AccessToken token = new AccessToken(preferences.getString(Utils.TWITTER_TOKEN, ""),
                        preferences.getString(Utils.TWITTER_SECRET, ""));
                StatusUpdate status = new StatusUpdate(message);
                if (image != null) {
                    status.setMedia(image);
                }
                // The result is 0 when the tweet is posted, DUPLICATE_STATUS for a repeated tweet,
                // and -1 for any other Twitter error.
                int errorCode = 0;
                try {
                    newTwitter().getInstance(token).updateStatus(status);
                } catch (TwitterException e) {
                    errorCode = e.getErrorCode() == DUPLICATE_STATUS ? DUPLICATE_STATUS : -1;
                }
                final int result = errorCode;
                // View.post runs the callback on the UI thread. With a null listener the outcome
                // is dropped.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result == 0) {
                            listener.onTweetSuccess();
                        } else if (result == DUPLICATE_STATUS) {
                            listener.onTweetDuplicated();
                        } else {
                            listener.onTweetFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private TwitterFactory newTwitter() {
        return new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(getContext().getString(R.string.twitter_consumer_key))
                .setOAuthConsumerSecret(getContext().getString(R.string.twitter_consumer_secret))
                .build());
    }

    /**
     * Asks Twitter for a request token and shows its sign-in page here.
     */
    private void authorize() {
        // Each sign-in gets a fresh client, and onAuthorized must use this same instance together
        // with requestToken.
        twitter = newTwitter().getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(requestToken.getAuthenticationURL());
                        }
                    });
                } catch (TwitterException e) {
                    // A failed request-token call ends the sign-in and, when a message was
                    // waiting, reports it as failed.
                    failPending();
                }
            }
        }).start();
    }

    private void onAuthorized(final String verifier) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
                    // apply updates the in-memory preferences at once. The postMessage call below
                    // therefore sees the session and posts instead of signing in again.
                    preferences.edit().putString(Utils.TWITTER_TOKEN, token.getToken())
                            .putString(Utils.TWITTER_SECRET, token.getTokenSecret())
                            .putBoolean(Utils.TWITTER_LOGGED_IN, true).apply();
                    if (registerUser) {
                        injection.getBackOfficeRepository().registerUser(RegisterType.TWITTER, null, null,
                                token.getScreenName(), null, null, String.valueOf(token.getUserId()), null, null,
                                getContext());
                    }
                    // Clearing pendingMessage after posting keeps a later sign-in from sending it
                    // a second time.
                    if (pendingMessage != null) {
                        postMessage(pendingListener, pendingMessage, pendingImage);
                        pendingMessage = null;
                    }
                } catch (TwitterException e) {
                    failPending();
                }
            }
        }).start();
    }

    private void failPending() {
        final TwitterListener listener = pendingListener;
        // Drops the waiting message so that a later sign-in will not post it.
        pendingMessage = null;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onTweetFailed();
                }
            });
        }
    }
}
