// Stand-in for AgentWeb's chrome client: the plain Android one.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
