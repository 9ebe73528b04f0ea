/*
 * When a page finishes loading, gives the WebView focus for key and touch input, then sends a
 * what=0 message to the shared Handler; page-start events only get the default behavior.
 */
package com.zalvilio.webUtils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebClient extends WebViewClient {

	Handler handler;
	public WebClient(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.requestFocus();
		view.requestFocusFromTouch();
		
		// This message has no obj, unlike JSInterface's date message, which also uses what=0.
		Message msg = new Message();
		msg.what=0;
		handler.sendMessage(msg);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
}
