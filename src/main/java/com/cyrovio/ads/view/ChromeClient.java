/*
 * Hands geolocation prompts and JavaScript alerts straight to WebChromeClient's default handling.
 * The stored AdWebView reference is not used by either method.
 */
package com.cyrovio.ads.view;

import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChromeClient extends WebChromeClient {
    final AdWebView webView;

    ChromeClient(AdWebView webview) {
        super();
        webView = webview;
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    public boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult) {
        return super.onJsAlert(webview, url, message, jsresult);
    }
}
