/* Stand-in for the AgentWeb library (not served by a registry): the web view client base the screens subclass. */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
