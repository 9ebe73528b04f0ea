/*
 * Reports the AdWebView's load outcome to its listener and stops link navigation inside the ad. A
 * finished page reports onMaterialLoaded only if no error has been recorded. An error marks the
 * page as failed and forwards the error code and description. Returning true from
 * shouldOverrideUrlLoading keeps the WebView from following navigations.
 */
package com.cyrovio.ads.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrovio.ads.log.LogUtil;

class PageClient extends WebViewClient {
    final AdWebView webView;

    PageClient(AdWebView webview) {
        super();
        webView = webview;
    }
    
    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        // Because pageLoaded is never reset here, one error suppresses the loaded callback for
        // later pages as well.
        if(webView.listener != null && webView.pageLoaded) {
        	webView.listener.onMaterialLoaded();
        }
    }

    public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        super.onPageStarted(webview, url, bitmap);
    }

    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        webview.loadUrl("");
        LogUtil.log("Ad material load error:" + description);
        // Set before the listener is called, so the failure is already recorded if onPageFinished
        // follows.
        webView.pageLoaded = false;
        if(webView.listener != null) {
        	webView.listener.onReceiveStatus(errorCode, description);
        }
    }

    // 拦截所有页面跳转
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        return true;
    }
}
