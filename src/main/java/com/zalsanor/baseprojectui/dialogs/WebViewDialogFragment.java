package com.zalsanor.baseprojectui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;

public class WebViewDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = WebViewDialogFragment.class.getSimpleName();
    private static final String EXTRA_URL = TAG + "_url";

    /** One static instance is shared by every caller; each call gives it its URL. */
    private static WebViewDialogFragment instance;

    public static WebViewDialogFragment newInstance(String url) {
        if (instance == null) {
            instance = new WebViewDialogFragment();
            instance.setArguments(new Bundle());
        }
        instance.getArguments().putString(EXTRA_URL, url);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStyle(STYLE_NORMAL, R.style.WebViewDialog);

        View v = inflater.inflate(R.layout.webview_dialog, container, false);
        v.findViewById(R.id.webview_cerrar).setOnClickListener(this);

        String webUrl = getArguments().getString(EXTRA_URL);
        // May return null, in which case the container stays empty and only the close button
        // works.
        Fragment webFragment = HierarchyClassUtils.getWebViewFragment(getContext(), webUrl, true);

        if (webFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.webview_fragment_container, webFragment, TAG)
                    .commit();
        }


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        toFullScreen();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.webview_cerrar) {
            dismiss();
        }
    }

    /**
     * Called from onStart, after the dialog window exists, so MATCH_PARENT replaces the default
     * dialog size.
     */
    protected void toFullScreen() {
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }
}
