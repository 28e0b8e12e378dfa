/*
 * Loads the "url" extra in a WebView with JavaScript enabled, and makes the back key walk the
 * page's history before it leaves the activity.
 */
package com.quavenix.hrservice.app;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavenix.hrservice.R;

/**
 * Shows the page of the "url" extra; the toolbar takes the page's title once it is known.
 */
public class WebActivity extends BaseActivity {

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initToolbar(R.string.web_title, true);

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The string from initToolbar is shown only until this callback replaces it with
                // the page's own title.
                getSupportActionBar().setTitle(title);
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Only when the WebView has no earlier page does back fall through to the default
        // handling, which finishes the activity.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
