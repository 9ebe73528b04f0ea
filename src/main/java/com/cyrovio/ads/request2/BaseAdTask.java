/*
 * Shared base for ad tasks that run on a worker thread and report back to the caller's Handler as
 * Bundles. Each subclass supplies the message code through getMessageType. Every send helper fills
 * a Bundle whose "status" int carries the outcome: 1 for data or success, -2 for no network, -10
 * for an expired cache, or a code chosen by the caller. signRequest builds the request string for
 * the ad platform from fixed client fields plus the caller's parameters, which are encrypted with
 * the app secret held by AdManager. When no handler was given, nothing is sent.
 */
package com.cyrovio.ads.request2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.util.CryptoUtil;
import com.cyrovio.ads.util.XxteaUtil;

import java.io.Serializable;

public abstract class BaseAdTask implements Runnable {

	protected Context context;
	protected Handler handler;
	/**
	 * When set, PlatformAdTask.run skips its unexpired entry-screen cache and goes to the network.
	 */
	protected boolean platformOnly = false;

	final private String clientType = "10";
	final private String format = "json";
	final private String apiVersion = "v1.0";
	final private String clientVersion = "v1.2.3";

	// /////////////////////////////////////////////////////////////////////
	// constructor
	public BaseAdTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	// /////////////////////////////////////////////////////////////////////
	// abstract
	/**
	 * 消息类型
	 */
	protected abstract int getMessageType();

	// /////////////////////////////////////////////////////////////////////
	// methods
	private String encryptParams(String paramString) {
		// The XXTEA key string is produced by CryptoUtil.toHexString from the app secret's bytes
		// in the platform default charset. A missing or empty secret, or any exception, yields
		// null.
		try {
			AdManager manager = AdManager.getInstance();
			String appSecret = manager.getAppSecret();
			if (!TextUtils.isEmpty(appSecret)) {
				byte[] keyBytes = appSecret.getBytes();
				String key = CryptoUtil.toHexString(keyBytes);

				return new XxteaUtil().encryptToHex(paramString, "UTF-8", key);
			}
		} catch (Exception e) {
			LogUtil.log("param encrypt error:" + e.getMessage());
		}

		return null;
	}

	/**
	 * 构建请求参数
	 */
	protected String signRequest(String paramString) {
		// Returns null when no app key is set, so callers must check for null before sending. The
		// encrypted caller parameters always go last, as "paras".
		try {
			AdManager manager = AdManager.getInstance();
			String appKey = manager.getAppKey();
			if (!TextUtils.isEmpty(appKey)) {
				StringBuffer sb = new StringBuffer();
				sb.append("appKey=" + appKey).append("&clientType="
						+ clientType).append("&format=" + format)
						.append("&version=" + apiVersion).append(
								"&clientVersion=" + clientVersion)
						.append("&paras=" + encryptParams(paramString));
				return sb.toString();
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * 用data填充消息发送
	 * 
	 * @param data
	 */
	protected void sendMessage(Bundle data) {
		if (handler == null) {
			return;
		}

		// The message's what field is the subclass's type code, so one Handler can tell task kinds
		// apart. The Bundle keys are what the receiver reads.
		Message msg = handler.obtainMessage(getMessageType());
		msg.setData(data);
		msg.sendToTarget();
	}

	protected void sendData(Serializable data) {
		Bundle bundle = new Bundle();
		bundle.putInt("status", 1);
		bundle.putSerializable("data", data);
		sendMessage(bundle);
	}

	public void setPlatformOnly(boolean platformOnly) {
		this.platformOnly = platformOnly;
	}

	protected void sendStatus(int status, String description) {
		Bundle bundle = new Bundle();
		bundle.putInt("status", status);
		bundle.putString("description", description);
		sendMessage(bundle);
	}

	protected void sendNetworkError() {
		Bundle bundle = new Bundle();
		// Status -2 marks "no network". Both PlatformAdTask and ThirdPartyReportTask use it when
		// the device is offline.
		bundle.putInt("status", -2);
		bundle.putString("description", "网络异常");
		sendMessage(bundle);
	}

	protected void sendSuccess() {
		Bundle bundle = new Bundle();
		bundle.putInt("status", 1);
		sendMessage(bundle);
	}

	protected void sendExpired() {
		Bundle bundle = new Bundle();
		// Status -10 has no description. PlatformAdTask sends it for entry-screen ads just before
		// it refetches content.
		bundle.putInt("status", -10);
		sendMessage(bundle);
	}

}
