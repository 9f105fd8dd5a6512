/*
 * Shows the email login screen and turns its button clicks into LoginListener calls on the host
 * activity. onAttach takes the host as the listener, onCreateView wires whichever of the four
 * buttons the layout contains, and onClick maps the clicked view's ID to loginWithEmail,
 * loginWithTwitter, loginWithFacebook or anonymousLogin.
 */
package com.zalsanor.baseprojectui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.interfaces.LoginListener;

/**
 * BaseLoginEmailFragment
 */
public class BaseLoginEmailFragment extends Fragment implements View.OnClickListener {

    protected LoginListener loginListener;

    private static final String logTag = BaseLoginEmailFragment.class.getSimpleName();

    /**
     * Creates a new instance on every call.
     */
    public static BaseLoginEmailFragment newInstance() {
        return new BaseLoginEmailFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement LoginListener is tolerated here: the cast failure is
        // swallowed and loginListener is not assigned.
        try {
            loginListener = (LoginListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_login, container, false);

        View login = view.findViewById(R.id.login_email);
        View loginFb = view.findViewById(R.id.login_facebook);
        View loginTw = view.findViewById(R.id.login_twitter);
        View loginAnonymous = view.findViewById(R.id.anonymous_login);

        // Each button is optional, so a layout variant can drop, for example, the Twitter button
        // and the other buttons still work.
        if (login != null) {
            login.setOnClickListener(this);
        }
        if (loginTw != null) {
            loginTw.setOnClickListener(this);
        }
        if (loginFb != null) {
            loginFb.setOnClickListener(this);
        }
        if (loginAnonymous != null) {
            loginAnonymous.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // A click from a view whose ID matches none of the four buttons is ignored.
        int buttonId = v.getId();

        if (buttonId == R.id.login_email) {
            loginListener.loginWithEmail();
        } else if (buttonId == R.id.login_twitter) {
            loginListener.loginWithTwitter();
        } else if (buttonId == R.id.login_facebook) {
            loginListener.loginWithFacebook();
        } else if (buttonId == R.id.anonymous_login) {
            loginListener.anonymousLogin();
        }
    }
}
