/* Stand-in for the AgentWeb library (not served by a registry): the chrome client base the screens subclass. */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
