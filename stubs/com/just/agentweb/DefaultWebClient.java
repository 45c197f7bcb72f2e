/* Stand-in for the AgentWeb library (not served by a registry): forwards page callbacks to the screen's client,
   shows the error view on main-frame failures and hands non-web links to other apps. */
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

public class DefaultWebClient extends android.webkit.WebViewClient {
    /**
     * Only ASK exists here; the library's enum also has ways to open other apps directly or to
     * disallow them.
     */
    public enum OpenOtherPageWays { ASK }

    private static final List<String> WEB_SCHEMES = Arrays.asList("http", "https", "about", "javascript", "file", "data");
    private final Activity activity;
    private final android.webkit.WebViewClient delegate;
    private final OpenOtherPageWays ways;
    private final boolean interceptUnknownUrl;
    private final View errorView;

    DefaultWebClient(Activity activity, android.webkit.WebViewClient delegate, OpenOtherPageWays ways,
                     boolean interceptUnknownUrl, View errorView) {
        this.activity = activity;
        this.delegate = delegate != null ? delegate : new android.webkit.WebViewClient();
        this.ways = ways;
        this.interceptUnknownUrl = interceptUnknownUrl;
        this.errorView = errorView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if (scheme == null || WEB_SCHEMES.contains(scheme.toLowerCase())) {
            return delegate.shouldOverrideUrlLoading(view, request);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            if (ways == OpenOtherPageWays.ASK) {
                new AlertDialog.Builder(activity)
                        .setMessage("是否允许打开其他应用？")
                        .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivity(intent))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                activity.startActivity(intent);
            }
            return true;
        }
        return interceptUnknownUrl || delegate.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (errorView != null && request.isForMainFrame()) {
            errorView.setVisibility(View.VISIBLE);
        }
        delegate.onReceivedError(view, request, error);
    }
}
