/*
 * Sends third-party tracking requests and keeps the failed ones for retry. URLs left over from
 * earlier runs are read from preferences and the new ones are appended. The combined list is saved
 * before any request is made, and each URL is then requested once. Only the failures are written
 * back, to be tried on the next run. Each URL produces one message, with status 1 or -1, and an
 * offline device gets -2 while the list stays saved.
 */
package com.cyrovio.ads.request2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.AdPreferences;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.DeviceUtil;

import java.util.List;

public class ThirdPartyReportTask extends BaseAdTask {

	/**
	 * The lock is static, so all instances share it. Concurrent tasks therefore read and rewrite
	 * the stored list one at a time.
	 */
	private static final Object lock = new Object();

	private List<String> thirdPartyUrls = null;
	private AdPreferences prefs;

	public ThirdPartyReportTask(Context context, Handler handler) {
		super(context, handler);
		prefs = new AdPreferences(context);
	}

	@Override
	protected int getMessageType() {
		return AdUtil.MSG_REQUEST_THIRD;
	}


	public void setThirdPartyUrls(List<String> urls) {
		thirdPartyUrls = urls;
	}

	/**
	 * 组合地址
	 */
	private String collectUrls() {
		// URLs are joined with ";" terminators, e.g. pending "a;" plus new [b] gives "a;b;". A URL
		// supplied again is appended again. Returns null when both the pending and the new URLs
		// are empty.
		StringBuffer sb = new StringBuffer();

		// 缓存中的数据
		String cacheUrls = prefs.getString("pref_thirds");
		if (!TextUtils.isEmpty(cacheUrls)) {
			sb.append(cacheUrls);
		}

		// 当前数据
		if (thirdPartyUrls != null) {
			for (String s : thirdPartyUrls) {
				sb.append(s).append(";");
			}
		}

		if (sb.length() <= 0) {
			LogUtil.log("没有必要访问第三方地址");
			return null;
		} else {
			String urls = sb.toString();
			prefs.putString("pref_thirds", urls);
			return urls;
		}
	}

	@Override
	public void run() {
		try {
			synchronized (lock) {
				String urls = collectUrls();
				if (urls != null) {
					if (!DeviceUtil.isNetworkConnected(context)) {
						sendNetworkError();
					} else {
						// String.split drops the trailing empty piece that the final ";" would
						// leave.
						String[] array = urls.split(";");
						if (array != null) {
							StringBuffer failed = new StringBuffer();
							for (String s : array) {
								if (HttpHelper.sendRequest(s, null, null)) {
									sendSuccess();
								} else {
									failed.append(s).append(";");
									sendStatus(-1, "广告数据为空");
								}
							}
							// Only the failed URLs are kept, so a run in which every request
							// succeeds leaves an empty list.
							prefs.putString("pref_thirds", failed.toString());
						} else {
							prefs.putString("pref_thirds", "");
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.log("第三方监测地址上报失败:" + e.getMessage());
		}
	}
}
