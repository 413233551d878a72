/*
 * Shows a single web page in the activity_web layout's WebView, taking its address from the intent
 * that started the activity.
 */
package com.bririnex.messenger.message.news.nactivityfashion;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bririnex.messenger.message.news.R;
import com.bririnex.messenger.message.news.base.BaseActivity;

/**
 * Loads the URL passed in the extra "name" and keeps the pages it links to in the same WebView.
 */
public class LWebAppFashionActicity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The lookup has to follow setContentView, because until then the layout, and so the
        // web_view id, is not in place.
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("name"));
    }
}
