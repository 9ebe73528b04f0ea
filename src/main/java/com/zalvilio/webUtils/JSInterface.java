/*
 * Exposes two methods to page JavaScript: getVoid sends an empty JSON array back into the page's
 * Calendar.getFalgsCallback, and gotoDate passes a date string to the app's Handler as a what=0
 * message.
 */
package com.zalvilio.webUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;

public final class JSInterface {

	private Handler handler;
	private WebView webview;

	public JSInterface(Context context, WebView webview, Handler handler) {
		this.handler = handler;
		this.webview = webview;
	}

	@JavascriptInterface
	public void getVoid() {
		JSONArray data = new JSONArray();
		// 在UI中使用 Webview,与js函数交互,调用JS函数返回操作结果
		webview.loadUrl("javascript:Calendar.getFalgsCallback(" + data.toString()
				+ ")");
	}

	@JavascriptInterface
	public void gotoDate(String date) {
		// Annotated methods run on the WebView's JavaScript bridge thread, so the date goes
		// through the Handler to reach that handler's thread.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = date;
		handler.sendMessage(msg);
	}
}
