/*
 * Shows ad HTML markup in a WebView with JavaScript on, zoom off and scrollbars hidden, and
 * reports a click to the listener after a short tap without dragging. init attaches PageClient and
 * ChromeClient. PageClient reads the package-private listener and pageLoaded fields directly to
 * report load results. Tap detection mirrors AdImageView, with the same slop and 1500 ms limit but
 * no region check.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

import com.cyrovio.ads.listener.AdStatusListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.DeviceUtil;

import java.net.URLDecoder;

public class AdWebView extends WebView{

	/** 网页显示是否成功 tag */
	boolean pageLoaded = true;
	AdStatusListener listener = null;
	/** 按下时候的屏幕位置坐标 */
	private float downX = 0;
	private float downY = 0;
	private float touchSlop = 5f;
	/** 该参数标示是否有效触发该动作。在手指按在Webview上移动一定距离后，则不会触发banner点击事件 */
	private boolean moved = false;
	/** 触发down事件的时间，在判断手指up事件是否有效触发该动作时用到。如超过一定时间，则不会触发banner点击事件 */
	private long downTime = 0;
	/** 判断点击时间 */
	private final int clickTimeout = 1500;
	
	public AdWebView(Context context) {
		super(context);
		
		// 初始化
		init();
	}
	
	private void init(){
		
		configureSettings();
		setClients();
		setPadding(0, 0, 0, 0);
		scaleTouchSlop();
	}
	
	private void configureSettings(){
		this.getSettings().setDefaultTextEncodingName("UTF-8");
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		this.getSettings().setSupportZoom(false);
		this.getSettings().setUseWideViewPort(true);
		this.getSettings().setLoadWithOverviewMode(true);
		this.getSettings().setLoadsImagesAutomatically(true);
		
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		
		this.getSettings().setAllowFileAccess(true);
		this.setScrollbarFadingEnabled(true);
		
		DisplayMetrics dis = getResources().getDisplayMetrics();
		WebSettings.ZoomDensity defaultZoom = ZoomDensity.MEDIUM;
		// Maps screen density to an initial zoom level: high density gives FAR and low density
		// gives CLOSE. Any density not listed keeps MEDIUM.
		switch (dis.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:// HIGH density
			defaultZoom = ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:// MEDIUM density
			defaultZoom = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_LOW:// LOW density
			defaultZoom = ZoomDensity.CLOSE;
			break;
		default:
			break;
		}
		this.setInitialScale(0);
		this.getSettings().setDefaultZoom(defaultZoom);
	}
	
	private void setClients(){
		
		setWebViewClient(new PageClient(this));
		setWebChromeClient(new ChromeClient(this));
	}
	
	private void scaleTouchSlop(){
		touchSlop = DeviceUtil.dipToPx(getContext(), touchSlop);
	}
	
	/**
	 * Listeners passed in from outside are discarded, so they cannot intercept the ad's touches.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// 不再接收touch事件
	}
	
	public void setListener(AdStatusListener listener){
		this.listener = listener;
	}
	
	/**
	 * The argument is URL-encoded HTML, not a location. It is decoded as UTF-8 and loaded as data
	 * with no base URL. A malformed escape is only logged, and nothing loads.
	 */
	public void loadMaterial(String destPath){
		LogUtil.log("加载web地址");
		try {
			this.loadDataWithBaseURL(null, URLDecoder.decode(destPath, "UTF-8"),
					"text/html", "UTF-8", null);
		} catch (Exception e) {
			LogUtil.log("material text format is wrong");
		}
	}
	
	/**
	 * Returns true without calling super, so the page itself receives no touches. Every qualifying
	 * tap becomes an ad click instead of reaching page content.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            moved = false;
            downTime = System.currentTimeMillis();
            break;
        case MotionEvent.ACTION_MOVE:
            float xx = event.getX();
            float yy = event.getY();
            // 超过一定的移动，则判定为不是有效的点击
            if(moved || Math.abs(xx - downX) > touchSlop ||
                    Math.abs(yy - downY) > touchSlop){
                moved = true;
            }else{
                moved = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            boolean valid = (!moved);
            if (valid && System.currentTimeMillis() - downTime <= clickTimeout) {
				if (listener != null) {
					listener.onAdClick();
				}
            }
            break;
            default:
            	break;
        }
		return true;
	}
}
