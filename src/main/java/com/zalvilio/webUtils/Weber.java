/*
 * Static helpers that load content into a WebView from app assets, an HTML string or a URL, and
 * set up a WebView for the app. initWebView gives one Handler to both the JavaScript bridge and
 * the page clients, so date picks from the page, finished loads and full progress all reach it as
 * what=0 messages.
 */
package com.zalvilio.webUtils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Weber {
	
	/** * 简单的导入Html文件 * 从文件中加载页面 **/
	public static void loadFile(WebView webView, String fileName){
		// The name is resolved under the APK's assets folder, so "index.html" loads
		// assets/index.html.
		webView.loadUrl("file:///android_asset/"+fileName);
	}
	
	/** * 直接导入Html文件 * 加载指定的字符串,mimeType为text/html,编码为utf-8 * @param data Html内容 **/
	public static void loadHTML(WebView webView, String data){
		webView.loadData(data,"text/html","utf-8");
	}
	
	/** * 直接导入Html文件 * 加载指定的字符串,mimeType为text/html * @param data Html内容 * @param encoding 数据的编码方式 **/
	public static void loadHTML(WebView webView, String data,String encoding){
		webView.loadData(data,"text/html",encoding);
	}
	
	/** * 从Web服务器导入Html文件 * 加载指定的URL **/
	public static void loadUrl(WebView webView, String data){
		webView.loadUrl(data);
	}
	
	/** * 初始化WebView **/
	public static void initWebView(final Activity activity, WebView webView, final Handler handler){
		 
		WebSettings webSettings=webView.getSettings();
		webSettings.setSaveFormData(true);
		
		webSettings.setJavaScriptEnabled(true);		//启用JS
		// Page scripts call the JSInterface methods through the global androidJs object, for
		// example androidJs.gotoDate(...), which works because JavaScript is enabled on the line
		// above.
		webView.addJavascriptInterface(new JSInterface(activity,webView, handler), "androidJs");//使用addJavascriptInterface方法,为JS提供可访问的方法
		
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);	//滚动条覆盖在内容区域内
		webView.clearCache(true); 		//清除缓存
		webView.requestFocus();			//激活WebView为活跃状态,能够响应事件
		webView.setWebViewClient(new WebClient(handler));//执行HTML脚本(如通过html或js抛出事件),需要WebViewClient来处理WebView为应用提供的各类事件.
										 
		webView.setWebChromeClient(new WebChromeClient(){//实现自身的WebChromeClient,以供在WebView中执行javascript中alert
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			
			//当WebView加载一个网页的时候,会回调WebChromeClient中相应的方法,当前页面加载的进度、当前页面Title更新、当前页面的icon更新,这就使WebChromeClient成了我们进行页面加载监听的主要控制类			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
                // The window progress bar takes 0 to 10000, so the WebView's 0–100 percentage is
                // scaled up; 45% becomes 4500.
                activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress*100);
                // Together with WebClient.onPageFinished, one page load can post two what=0
                // messages.
                if (newProgress == 100) {
                	Message msg = new Message();
            		msg.what=0;
            		handler.sendMessage(msg);
                }
                super.onProgressChanged(view, newProgress);
            }
			
			@Override
            public void onReceivedTitle(WebView view, String title) {
                // The activity title follows the loaded page's title.
                activity.setTitle(title);
                super.onReceivedTitle(view, title);
            }
		});
		
	}
}
