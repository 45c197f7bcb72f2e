/*
 * AgentWeb chrome client that records each received page title for getTitle to return; the title
 * is null until one arrives.
 */
package com.minovia.ygty.utils;

import android.webkit.WebView;

import com.just.agentweb.WebChromeClient;

/** Keeps the title of the last page loaded. */
public class MyWebChromeClients extends WebChromeClient {

    private String title;

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
