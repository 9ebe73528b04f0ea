/*
 * Callbacks for a full-screen ad: load success or failure, display, close, and clicks with or
 * without an event code and target.
 */
package com.cyrovio.ads.listener;

public interface AdFullScreenListener {

	void onReceiveFullScreenAd();

	void onReceiveFailed();

	void onDisplayFullScreenAd();

	void onCloseFullScreenAd();

	void onClickFullScreenAd();

	void onClickFullScreenAd(int event, String target);
}
