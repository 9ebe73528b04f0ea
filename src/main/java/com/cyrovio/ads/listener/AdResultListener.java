/*
 * AllianceController subtracts 10000 from receive codes above 9000 before calling onReceiveResult,
 * except for enter-screen ads.
 */
package com.cyrovio.ads.listener;

/**
 * 控制器向广告组件回调的结果接口
 */
public interface AdResultListener {

	void onReceiveResult(int code, String extension);

	void onClickResult(int event, String target);

	void onShowResult();

	void onCloseResult();

	void onClickResult();
}
