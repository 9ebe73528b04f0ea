/*
 * Callbacks for a banner-style ad view: receipt with an extension string, failure, display, close
 * and clicks.
 */
package com.cyrovio.ads.listener;

public interface AdViewListener {

	void onReceiveAd(String extension);

	void onReceiveFailed();

	void onDisplayAd();

	void onCloseAd();

	void onClickAd();

	void onClickAd(int event, String target);
}
