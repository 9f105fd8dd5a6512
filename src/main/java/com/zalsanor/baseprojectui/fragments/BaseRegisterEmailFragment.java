/*
 * Shows the email registration form: the register button calls LoginListener.registerByEmail on
 * the host activity, and an optional genre spinner is filled from the user_genres string array.
 * The register view must exist in the layout, while the spinner is skipped when absent.
 */
package com.zalsanor.baseprojectui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.interfaces.LoginListener;

import java.util.Arrays;
import java.util.List;

public class BaseRegisterEmailFragment extends Fragment implements View.OnClickListener {
    private LoginListener loginListener;

    private static final String logTag = BaseRegisterEmailFragment.class.getSimpleName();

    /**
     * Creates a new instance on every call.
     */
    public static BaseRegisterEmailFragment newInstance() {
        return new BaseRegisterEmailFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not a LoginListener, the ClassCastException is swallowed and
        // loginListener is left unassigned.
        try {
            loginListener = (LoginListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_email_register, container, false);
        // Unlike the spinner below this has no null check, so fragment_email_register must contain
        // register_user_email.
        TextView registerByEmail = (TextView) vista.findViewById(R.id.register_user_email);
        registerByEmail.setOnClickListener(this);

        AppCompatSpinner spinner = (AppCompatSpinner) vista.findViewById(R.id.genreSpinner);

        if (spinner != null) {
            // Each entry of the user_genres array becomes one spinner item, in array order,
            // rendered with the genre_spinner item layout.
            List<String> stringArray = Arrays.asList(getResources().getStringArray(R.array.user_genres));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.genre_spinner, stringArray);
            spinner.setAdapter(adapter);
        }

        return vista;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.register_user_email) {
            loginListener.registerByEmail();
        }
    }

}
