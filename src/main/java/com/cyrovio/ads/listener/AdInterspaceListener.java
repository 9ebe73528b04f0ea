/*
 * Callbacks for an interspace ad: load success or failure, display, close, and clicks with or
 * without an event code and target.
 */
package com.cyrovio.ads.listener;

public interface AdInterspaceListener {

	void onReceiveInterspaceAd();

	void onReceiveFailed();

	void onDisplayInterspaceAd();

	void onCloseInterspaceAd();

	void onClickInterspaceAd();

	void onClickInterspaceAd(int event, String target);
}
