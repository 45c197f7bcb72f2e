/* Stand-in for the AgentWeb library (not served by a registry): global WebView settings. */
package com.just.agentweb;

import android.webkit.WebView;

public class AgentWebConfig {
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
