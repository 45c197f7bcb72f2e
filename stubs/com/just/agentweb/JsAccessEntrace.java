/* Stand-in for the AgentWeb library (not served by a registry): calls JavaScript functions of the loaded page. */
package com.just.agentweb;

import android.os.Looper;
import android.webkit.WebView;

public class JsAccessEntrace {
    private final WebView webView;

    JsAccessEntrace(WebView webView) {
        this.webView = webView;
    }

    /** Runs fn(args) in the page; args become quoted JS strings. A fn ending in ')' with no args runs as it is. */
    public void quickCallJs(String fn, String... args) {
        StringBuilder js = new StringBuilder(fn);
        if (args.length > 0 || !fn.endsWith(")")) {
            js.append('(');
            for (int i = 0; i < args.length; i++) {
                js.append(i > 0 ? "," : "").append('\'').append(args[i].replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r")).append('\'');
            }
            js.append(')');
        }
        Runnable call = () -> webView.evaluateJavascript(js.toString(), null);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            webView.post(call);
        }
    }
}
