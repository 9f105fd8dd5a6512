/*
 * Hosts an OAuth sign-in page in a bare WebView and watches its navigations for the callback URL.
 * When the callback appears, it turns that redirect into an activity result for the caller.
 */
package com.raldatia.doubleaccion.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "URL" extra, a Twitter sign-in page. When it sends the browser back to the
 * app's callback, the screen ends with RESULT_OK and the "oauth_verifier" it got.
 */
public class WebActivity extends Activity {
    public static final String CALLBACK = "oauth://interapption";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every other URL loads in the WebView as usual.
                if (!url.startsWith(CALLBACK))
                    return false;
                String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                // Without a verifier no result is set, so the caller gets the default
                // RESULT_CANCELED.
                if (verifier != null)
                    setResult(RESULT_OK, new Intent().putExtra("oauth_verifier", verifier));
                // Either way, the callback URL itself is never loaded.
                finish();
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
