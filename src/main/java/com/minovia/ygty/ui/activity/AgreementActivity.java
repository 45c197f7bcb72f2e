/*
 * Full-screen WebView that loads the url passed in the "url" intent extra.
 */
package com.minovia.ygty.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy or user agreement page given by the "url" extra.
 */
public class AgreementActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources before the activity finishes tearing down.
        webView.destroy();
        super.onDestroy();
    }
}
