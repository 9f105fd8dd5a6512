/*
 * Hosts a WebView that loads the url argument and keeps navigation inside itself through a plain
 * WebViewClient. When a main-frame load fails, onReceivedError posts the retry runnable, built
 * around Refresher, on the WebView after RETRY_MS. The footer's reload button runs the same
 * runnable. The WebView's history is saved into and restored from the instance state, and
 * onDestroyView cancels any pending retry before destroying the view.
 */
package com.zalsanor.baseprojectui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalsanor.baseprojectui.R;

/**
 * Shows the page at the "url" argument, following its links inside. With "show_footer" a footer
 * offers back, forward and reload. A page that fails to load is tried again every RETRY_MS.
 */
public class WebViewFragment extends Fragment implements View.OnClickListener {

    private static final long RETRY_MS = 5000;

    private WebView webView;
    /**
     * A single instance, so removeCallbacks can find and cancel the one that was posted.
     */
    private final Runnable retry = new WebViewFragmentRunnable(new Refresher());

    public WebViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself schedules a retry; a failing image or script
                // inside it does not.
                if (request.isForMainFrame()) {
                    // Removing first keeps at most one retry pending when several errors arrive in
                    // a row.
                    view.removeCallbacks(retry);
                    view.postDelayed(retry, RETRY_MS);
                }
            }
        });

        Bundle arguments = getArguments();
        View footer = view.findViewById(R.id.web_view_footer);
        if (arguments != null && arguments.getBoolean("show_footer", false)) {
            view.findViewById(R.id.web_view_back).setOnClickListener(this);
            view.findViewById(R.id.web_view_forward).setOnClickListener(this);
            view.findViewById(R.id.web_view_reload).setOnClickListener(this);
        } else {
            footer.setVisibility(View.GONE);
        }

        // restoreState returns null when nothing could be restored. The url is only loaded then,
        // or on a fresh start, so a rotation keeps the page and its back history instead of
        // reloading the start page.
        if ((savedInstanceState == null || webView.restoreState(savedInstanceState) == null)
                && arguments != null && arguments.getString("url") != null) {
            webView.loadUrl(arguments.getString("url"));
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling before destroy keeps a delayed retry from reaching a destroyed WebView, and
        // nulling webView makes Refresher skip any run that still arrives.
        webView.removeCallbacks(retry);
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.web_view_back && webView.canGoBack()) {
            webView.goBack();
        } else if (id == R.id.web_view_forward && webView.canGoForward()) {
            webView.goForward();
        } else if (id == R.id.web_view_reload) {
            // Reload goes through the retry runnable, so a manual reload and an automatic retry
            // take the same path.
            retry.run();
        }
    }

    /**
     * Reloads the page while the view exists.
     */
    final class Refresher {
        void refresh() {
            if (webView != null) {
                webView.reload();
            }
        }
    }
}
