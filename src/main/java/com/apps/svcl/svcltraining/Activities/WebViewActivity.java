package com.apps.svcl.svcltraining.Activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a pdf module online: loads the service_url given by DataActivity.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code with no layout, so the WebView is the only content view.
        WebView webView = new WebView(this);
        setContentView(webView);

        // keeps the pages inside this screen instead of handing them to a browser
        webView.setWebViewClient(new WebViewClient());
        // Loaded once on create; a pdf module's URL ends with its file name, such as
        // .../policy.pdf.
        webView.loadUrl(getIntent().getStringExtra("service_url"));
    }
}
