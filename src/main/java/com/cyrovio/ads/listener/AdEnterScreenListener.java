/*
 * Callbacks for an enter-screen ad: load success or failure, display, close, and clicks with or
 * without an event code and target.
 */
package com.cyrovio.ads.listener;

public interface AdEnterScreenListener {

	void onReceiveEnterScreenAd();

	void onReceiveFailed();

	void onDisplayEnterScreenAd();

	void onCloseEnterScreenAd();

	void onClickEnterScreenAd();

	void onClickEnterScreenAd(int event, String target);
}
