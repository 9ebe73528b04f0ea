/*
 * Status events reported upward: load status with a description, page changes with scroll state
 * and old and new page, clicks, display, close and material loading.
 */
package com.cyrovio.ads.listener;

/**
 * 广告视图向控制器回调的状态接口
 */
public interface AdStatusListener {

	void onReceiveStatus(int status, String description);

	void onUpdateStatus(boolean userScrolling, int lastPage, int newPage);

	void onAdClick();

	void onAdDisplayed();

	void onCloseClick();

	void onAdClosed();

	void onMaterialLoaded();
}
