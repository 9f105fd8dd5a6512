/*
 * Each tab's fragment calls back into this activity through LoginListener. Each method reads the
 * form fields, shows the wait dialog and starts a back-office request. Answers arrive as sticky
 * RegisterUserEvent or LogginResponseEvent posts, or as Facebook errors, and all end in onAnswer.
 * onAnswer closes the dialog and either finishes with the result or shows an error toast.
 */
package com.zalsanor.baseprojectui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.adapters.LoginTabFragmentAdapter;
import com.zalsanor.baseprojectui.dialogs.TwitterDialogFragment;
import com.zalsanor.baseprojectui.interfaces.LoginListener;
import com.zalsanor.core.enums.GenreType;
import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.events.LogginResponseEvent;
import com.zalsanor.core.events.RegisterUserEvent;
import com.zalsanor.core.structures.BackOfficeMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Sign-in and registration, one tab each (R.array.tab_login_*): by e-mail, Facebook (its login),
 * Twitter or anonymously, all through the back office. It finishes with RESULT_OK once the back
 * office accepts the user; back leaves it cancelled.
 */
public class BaseLoginActivity extends Module implements LoginListener {

    /**
     * Created once in onCreate and fed by onActivityResult, which is how the Facebook login
     * callback gets its result.
     */
    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        callbackManager = CallbackManager.Factory.create();

        LoginTabFragmentAdapter adapter = new LoginTabFragmentAdapter(getSupportFragmentManager(), this);
        ViewPager pager = (ViewPager) findViewById(R.id.login_pager);
        pager.setAdapter(adapter);
        TabLayout tabs = (TabLayout) findViewById(R.id.login_tabs);
        tabs.setupWithViewPager(pager);
        // Replaces each tab's default title from setupWithViewPager with the adapter's custom
        // view.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }

    @Override
    public void loginWithEmail() {
        String email = text(R.id.login_email_text);
        String password = text(R.id.login_password_text);
        // text trims the input, so fields holding only spaces count as missing and no request is
        // sent.
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.login_missing_data, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog opened here stays until onAnswer closes it, so every path that starts a
        // request has to end in onAnswer.
        startDialog(getString(R.string.wait_please));
        backOfficeRepository.logginUserWithEmail(email, password);
    }

    @Override
    public void registerByEmail() {
        String email = text(R.id.register_email_text);
        String password = text(R.id.register_password_text);
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.login_missing_data, Toast.LENGTH_SHORT).show();
            return;
        }
        // the genres list follows GenreType's order
        Spinner genre = (Spinner) findViewById(R.id.genreSpinner);
        // An empty age is sent as null; the genre is null only when the layout has no spinner.
        String age = text(R.id.register_age_text);
        startDialog(getString(R.string.wait_please));
        backOfficeRepository.registerUser(RegisterType.EMAIL, email, password, text(R.id.register_name_text),
                null, null, null, age.isEmpty() ? null : Integer.valueOf(age),
                genre == null ? null : GenreType.values()[genre.getSelectedItemPosition()], this);
    }

    @Override
    public void loginWithTwitter() {
        // Twitter sign-in is left to TwitterDialogFragment, and no wait dialog is started here.
        TwitterDialogFragment.show(null, null, getSupportFragmentManager());
    }

    /**
     * Registers the Facebook user, signing in to Facebook first when there is no session, with the
     * name and picture Facebook gives for it.
     */
    @Override
    public void loginWithFacebook() {
        // With an existing Facebook session the login screen is skipped and the user is registered
        // at once.
        if (AccessToken.getCurrentAccessToken() != null) {
            registerFacebookUser(AccessToken.getCurrentAccessToken());
            return;
        }
        // The callback must be registered before logInWithReadPermissions starts, since the result
        // comes back through onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                registerFacebookUser(result.getAccessToken());
            }

            // A cancelled login does nothing; no wait dialog is open yet, so there is nothing to
            // close.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // Passing null to onAnswer shows the generic connection error.
                onAnswer(null);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void registerFacebookUser(AccessToken token) {
        Bundle parameters = new Bundle();
        // Asks the Graph API only for id, name and picture; the picture URL is read from
        // picture.data.url.
        parameters.putString("fields", "id,name,picture");
        startDialog(getString(R.string.wait_please));
        GraphRequest.executeBatchAsync(new GraphRequest(token, "me", parameters, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            // A Graph error is rethrown as JSONException so it shares the catch
                            // path with responses that cannot be parsed.
                            if (response.getError() != null) {
                                throw new JSONException(response.getError().getErrorMessage());
                            }
                            JSONObject me = new JSONObject(response.getRawResponse());
                            JSONObject picture = me.optJSONObject("picture");
                            // getString throws when name or id is missing, so onAnswer then
                            // reports failure; a missing picture just sends a null URL.
                            backOfficeRepository.registerUser(RegisterType.FACEBOOK, null, null, me.getString("name"),
                                    me.getString("id"), picture == null ? null : picture.getJSONObject("data").optString("url"),
                                    null, null, null, BaseLoginActivity.this);
                        } catch (JSONException e) {
                            onAnswer(null);
                        }
                    }
                }));
    }

    @Override
    public void anonymousLogin() {
        startDialog(getString(R.string.wait_please));
        // Anonymous registration needs no input, so it is sent at once with every user field null.
        backOfficeRepository.registerUser(RegisterType.ANONYMOUS, null, null, null, null, null, null, null, null, this);
    }

    public void onEvent(RegisterUserEvent event) {
        // The event is sticky; removing it keeps an old answer from being handled again when the
        // activity registers once more.
        eventBus.removeStickyEvent(event);
        onAnswer(event.backOfficeMessage);
    }

    public void onEvent(LogginResponseEvent event) {
        eventBus.removeStickyEvent(event);
        onAnswer(event.backOfficeMessage);
    }

    private void onAnswer(final BackOfficeMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopDialog();
                // Only a non-null message with success set counts as accepted. Otherwise the toast
                // shows the server's errorMessage when the message has content, or the
                // connection-error string when it does not.
                if (message != null && message.success) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(BaseLoginActivity.this, message != null && message.content != null
                            ? message.content.errorMessage : getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private String text(int id) {
        EditText field = (EditText) findViewById(id);
        // A field missing from the current layout reads as "", so the empty checks treat it as not
        // filled in.
        return field == null ? "" : field.getText().toString().trim();
    }
}
