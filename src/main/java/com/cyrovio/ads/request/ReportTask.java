/*
 * Sends an event report, such as an impression or a click, to each URL in a list as a background
 * task, and turns each outcome into a MSG_REPORT_YOUDAO status message for the caller's handler.
 * setParams must be called before run, because run does nothing while urls is null.
 */
package com.cyrovio.ads.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cyrovio.ads.request2.BaseAdTask;
import com.cyrovio.ads.request2.HttpHelper;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.DeviceUtil;

/**
 * 用来进行事件的上报，如广告的曝光或点击
 * 
 */
public class ReportTask extends BaseAdTask {
	private int action = 1; // 事件，默认为广告展示事件
	private String[] urls; // 上报地址

	public ReportTask(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected int getMessageType() {
		return AdUtil.MSG_REPORT_YOUDAO;
	}

	/**
	 * 设置上报参数
	 * 
	 * @param action
	 *            事件类型
	 * @param urls
	 *            上报地址
	 */
	public ReportTask setParams(int action, String[] urls) {
		this.action = action;
		this.urls = urls;
		return this;
	}

	@Override
	public void run() {
		// A null urls array sends no message at all, and an empty array sends none either because
		// the loop never runs.
		if (urls != null) {
			// 如果上报地址有效，则进行上报请求
			if (!DeviceUtil.isNetworkConnected(context)) {
				// 当前没有可用的网络，则等待网络可用之后再进行事件的上报
				Bundle data = new Bundle();
				data.putInt("status", -2);
				data.putString("description", "网络异常");
				// The action goes back under "data" so the caller can repeat the same event type
				// once the network returns.
				data.putInt("data", action);

				sendMessage(data); // 发送网络失败的通知，让调用方打开广播接收器
			} else {
				// 有网络的情况下，才尝试向指定的地址发送事件上报请求
				// 1. 发送请求
				for (String url : urls) {
					// Each URL gets its own status message, so three impression URLs produce three
					// results.
					String result = HttpHelper.request(url, null, null);

					// 2. 判断结果
					if (result == null) {
						// 请求失败
						sendStatus(-1, "其他错误");
					} else {
						if (action == 2) { // 点击事件
							// Only click reports check the body, which must equal "thanks" once
							// trimmed; for other actions any non-null response counts as success.
							if (TextUtils.equals(result.trim(), "thanks")) {
								// 成功
								sendSuccess();
							} else {
								sendStatus(-1, "其他错误");
							}
						} else {
							sendSuccess();
						}
					}
				}
			}
		}
	}
}
