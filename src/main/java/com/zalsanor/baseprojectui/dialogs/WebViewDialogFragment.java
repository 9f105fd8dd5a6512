/*
 * Shows a web page full screen in a dialog with a close button. The page itself is a child
 * fragment that HierarchyClassUtils builds from the URL stored in the arguments. toFullScreen
 * resizes the window on each start, and onClick dismisses the dialog only for the close button.
 */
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

    /**
     * The URL is written into a freshly set arguments bundle, so it is restored with the fragment
     * after recreation.
     */
    public static WebViewDialogFragment newInstance(String url) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putString(EXTRA_URL, url);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.WebViewDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.webview_dialog, container, false);
        v.findViewById(R.id.webview_cerrar).setOnClickListener(this);

        String webUrl = getArguments().getString(EXTRA_URL);
        // The helper may return null. In that case no child is added and the container stays
        // empty, leaving only the close button usable.
        Fragment webFragment = HierarchyClassUtils.getWebViewFragment(getContext(), webUrl, true);

        // Adding only when there is no saved state keeps the child that the child manager
        // restores, instead of stacking a second copy.
        if (webFragment != null && savedInstanceState == null) {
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
        // Only the close button is handled here, so other views that share this listener do
        // nothing.
        if (view.getId() == R.id.webview_cerrar) {
            dismiss();
        }
    }

    /**
     * Called from onStart. It checks both the dialog and its window for null, because neither is
     * guaranteed to exist at that point.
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
