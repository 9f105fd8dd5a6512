/*
 * Shows a pull-to-refresh list of tweets matching the comma-separated hashtags in the "hashtag"
 * extra and lets the user post a tweet with that hashtag appended. refreshTweets starts each load:
 * with no login flag in the "MyPref" preferences it opens the OAuth flow in WebActivity, and
 * onActivityResult stores the resulting tokens and loads tweets; otherwise GetTweets builds a
 * client from the stored tokens and searches. PostTweetTask posts, and on failure clears the
 * stored login and restarts the OAuth flow.
 */
package com.raldatia.doubleaccion.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.PullToRefreshListView;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class Social extends com.raldatia.doubleaccion.commonUI.Module {
	private static final String TAG = Social.class.getSimpleName();
	/** Shared Preferences **/
	public static SharedPreferences mSharedPreferences;

	/**
	 * Tweet length cap; the typed text, one space and the hashtag must fit in it together.
	 */
	public static final int TWITTER_LENGTH_LIMIT = 140;

	// Twitter
	Twitter twitter;
	/**
	 * Set by loginToTwitter and read in onActivityResult, so it must survive the WebActivity round
	 * trip in this same activity instance.
	 */
	RequestToken requestToken;

	SocialAdapter adapter;

	public boolean pendingOperation = false;
	List<twitter4j.Status> twitter_feeds = new ArrayList<>();
	private ProgressDialog progressDialog;
	private ListView listView;
	/**
	 * True until the first GetTweets finishes, so only loads started before then show a progress
	 * dialog; later pull-to-refresh loads show none.
	 */
	private boolean showProgress = true;
	TextView characterCountView;
	EditText tweetEditText;
	String hashtag;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_social);
		// Static and set on each onCreate; isTwitterLoggedInAlready, initializeTwitter and
		// onActivityResult all read it, so none of them may run before this line.
		mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		hashtag = getIntent().getStringExtra("hashtag");

		listView = (ListView) findViewById(android.R.id.list);

		adapter = new SocialAdapter(Social.this, twitter_feeds);
		listView.setAdapter(adapter);
		
		TextView tweetTitle = (TextView) findViewById(R.id.tweetsTitle);
		tweetTitle.setText(hashtag);
		
		characterCountView = (TextView) findViewById(R.id.tweetCharacterCount);
		// Example: for hashtag "#abc" (4 characters) the counter starts at 140 - 4 - 1 = 135. The
		// "hashtag" extra must be present, since its length is read here.
		int charactersCount = TWITTER_LENGTH_LIMIT - hashtag.length() - 1;
		characterCountView.setText(String.valueOf(charactersCount));
		
		tweetEditText =  (EditText) findViewById(R.id.tweetTextBox);
		tweetEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//nos sobraron caracteres menos un espacio que agregamos antes del hashtag
				int charactersCount = TWITTER_LENGTH_LIMIT - hashtag.length()-1 - s.length();
				characterCountView.setText(String.valueOf(charactersCount));
				// A negative count turns red; the send button refuses to post while the count is
				// negative.
				if(charactersCount <0){
					characterCountView.setTextColor(getResources().getColor(R.color.red));
				}else{
					characterCountView.setTextColor(getResources().getColor(android.R.color.black));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
				
		Button tweetSendButton = (Button) findViewById(R.id.tweetSendButton);
		tweetSendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The remaining count is parsed back from the counter view, so this depends on
				// onTextChanged keeping that text current.
				int charactersLeft = Integer.valueOf(characterCountView.getText().toString());
				if(charactersLeft>=0){
					String message = tweetEditText.getText().toString() + " " +hashtag;
					// Checked again on the assembled message (text, a space, then the hashtag)
					// before posting.
					if(message.length()<= TWITTER_LENGTH_LIMIT){
					AsyncTask<String, Void, Void> postTweetTask = new PostTweetTask();
					// From Honeycomb on, plain execute runs tasks one at a time, so the thread
					// pool executor lets the post run alongside a tweet load.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						postTweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
					} else {
						postTweetTask.execute(message);
					}
					}else{
						Toast.makeText(getApplicationContext(), getString(R.string.tweet_demasiado_largo)
								+ " (" + message.length() + ")", Toast.LENGTH_SHORT).show();
					}
					// The refresh starts right away, without waiting for the post task to finish.
					refreshTweets();
				}else{
					Toast.makeText(Social.this, getString(R.string.tweet_demasiado_largo)+ " " +charactersLeft, Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		// Loads on opening; the pull-to-refresh listener below runs the same path and requires the
		// layout's list to be a PullToRefreshListView for the cast.
		refreshTweets();

		((PullToRefreshListView) listView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshTweets();
			}
		});
	}

	private void loadTweets()
    {
        String[] hashtags = hashtag.split(",");
		AsyncTask<String, Void, List<twitter4j.Status>> getTweetsTask = new GetTweets(); 

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getTweetsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hashtags);
		} else {
			getTweetsTask.execute(hashtags);
		}
    }

	/**
	 * Function to login twitter
	 * */
	public void loginToTwitter() {
		// Building oauth object
		ConfigurationBuilder builder = new ConfigurationBuilder();
		// Only the consumer key and secret are set, so this client can ask for a request token but
		// cannot act for a user.
		builder.setOAuthConsumerKey(getString(R.string.twitter_consumer_key));
		builder.setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret));
		Configuration configuration = builder.build();

		// Instantiate twitter from configuration
		TwitterFactory factory = new TwitterFactory(configuration);
		twitter = factory.getInstance();

		try {

			// Retrieving request token
			requestToken = twitter.getOAuthRequestToken("oauth://interapption");

		} catch (TwitterException e1) {
		}

		// The authentication URL opens in WebActivity with request code 0; onActivityResult then
		// reads the "oauth_verifier" extra from its result.
		Intent i = new Intent(this, WebActivity.class);
		i.putExtra("URL", requestToken.getAuthenticationURL());
		startActivityForResult(i, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Runs on its own thread because exchanging the verifier for an access token is a
			// network call; it uses the twitter client and requestToken set by loginToTwitter.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Getting the OAuth Verifier
					String oauthVerifier = (String) data.getExtras().get("oauth_verifier");

					AccessToken at = null;
					try {
						at = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
					} catch (TwitterException e) {
						e.printStackTrace();
					}

					SharedPreferences.Editor e = mSharedPreferences.edit();
					if (at != null) {
						// Storing oauth tokens to shared preferences
						e.putString("oauth_token", at.getToken());
						e.putString("oauth_token_secret", at.getTokenSecret());
					}
					// Set even when no access token was obtained, so the next refresh goes to
					// loadTweets with whatever tokens are stored.
					e.putBoolean("isTwitterLogedIn", true);
					e.apply();

					// Called from this worker thread, which is why GetTweets posts its dialog to
					// the UI thread.
					loadTweets();
				}
			}).start();
		}
	}

	/**
	 * Function to update status
	 * */
	final class PostTweetTask extends AsyncTask<String, Void, Void> {

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			String cargando = getString(R.string.publicando_tweet);
			startDialog(cargando);
		}
		
		@Override
		protected Void doInBackground(String... args) {
			
			try {
				// On any TwitterException the stored tokens and login flag are removed, and the
				// OAuth flow starts again from this background thread.
				twitter4j.Status response = twitter.updateStatus(args[0]);
			} catch (TwitterException e) {
				e.getMessage();
				SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
				// Editor
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.remove("oauth_token");
				editor.remove("oauth_token_secret");
				editor.remove("isTwitterLogedIn");
				editor.apply();
				loginToTwitter();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Runs after either outcome of doInBackground; it dismisses the dialog from
			// onPreExecute, then empties and unfocuses the text box and hides the keyboard.
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), R.string.tweet_published, Toast.LENGTH_SHORT).show();
			tweetEditText.setText("");
			tweetEditText.clearFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tweetEditText.getWindowToken(), 0); 
		}
	}

	/**
	 * Function to initialize TwitterFactory object
	 * */
	public void initializeTwitter() {
		ConfigurationBuilder cb = new ConfigurationBuilder();
		// Missing tokens default to empty strings, so a client is built even before any login has
		// stored them.
		String access_token = mSharedPreferences.getString("oauth_token", "");
		String access_token_secret = mSharedPreferences.getString("oauth_token_secret", "");

		cb.setDebugEnabled(true).setOAuthConsumerKey(getString(R.string.twitter_consumer_key))
				.setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret)).setOAuthAccessToken(access_token)
				.setOAuthAccessTokenSecret(access_token_secret);

		TwitterFactory tf = new TwitterFactory(cb.build());
		twitter = tf.getInstance();
	}

	/**
	 * Function to check whether user already logged into twitter
	 * **/
	public boolean isTwitterLoggedInAlready() {
		// return twitter login status from Shared Preferences
		return mSharedPreferences.getBoolean("isTwitterLogedIn", false);
	}

	@Override
	public void stopDialog() {
		// Only the dialog currently held in progressDialog is checked; startDialog replaces that
		// reference on each call.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void startDialog(String message, boolean cancelable) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		progressDialog.show();
	}

	@Override
	protected void onPause() {
		// Dismissed before pausing so no dialog stays attached to a paused activity.
		stopDialog();
		super.onPause();
	}

	final void refreshTweets() {
		// loginToTwitter runs on a new thread because getting the request token is a network call.
		if (!isTwitterLoggedInAlready()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					loginToTwitter();
				}
			}).start();
		} else {
			loadTweets();
		}
	}

	public class GetTweets extends AsyncTask<String, Void, List<twitter4j.Status>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showProgress) {
				// onPreExecute runs on the thread that called execute, which can be
				// onActivityResult's worker thread, so the dialog is created on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						String cargando = getString(R.string.cargando_tweets);
						startDialog(cargando);
					}
				});
			}
		}

		@Override
		protected List<twitter4j.Status> doInBackground(String... args) {
			initializeTwitter();
			
			// Stored in the field as well as returned; onPostExecute reads the field.
			twitter_feeds = fetchTweets();

			return twitter_feeds;
		}

		@Override
		protected void onPostExecute(List<twitter4j.Status> tweetFeeds) {
			super.onPostExecute(tweetFeeds);
			if (showProgress) {
				stopDialog();
				showProgress = false;
			}
			((PullToRefreshListView) listView).onRefreshComplete();
			adapter.setList(twitter_feeds);
			// fetchTweets yields null when the search fails, so the scroll runs only for a
			// non-empty result.
			if (twitter_feeds != null && twitter_feeds.size() > 0) {
				listView.smoothScrollToPositionFromTop(1, 0);
			}
			adapter.notifyDataSetChanged();
		}
		
		private List<twitter4j.Status> fetchTweets()
		{
			List<twitter4j.Status> tweetFeeds = null;
			Query query = null;
			try {
				query = new Query(buildQuery());
				query.setLang("es");
				query.setCount(50);
	            query.setResultType(Query.RECENT);

				QueryResult result = twitter.search(query);
				tweetFeeds = result.getTweets();
				
				
			} catch (TwitterException e2) {
				// A failed search closes the screen, and fetchTweets returns null.
				finish();
			}
			
			return tweetFeeds;
		}
		
		private String buildQuery()
		{
			String query = "";			
			String[] hashtags = hashtag.split(",");
			// Example: "#a,#b,#c" gives "#a OR #b OR #c"; a single hashtag gives itself.
			for (int i= 0; i < hashtags.length; i++)
			{
				if (i > 0)
					query = query.concat(" OR ");
				
				query = query.concat(hashtags[i]);
			}
			return query;
		}
		
	}
}
