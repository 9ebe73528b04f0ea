/*
 * Reports ad events to the server when run: under a lock shared by all instances it reads the
 * unsent parameter strings cached in preferences, appends the events queued by addEvent, and posts
 * each one signed to the report URL. Any string whose request cannot be signed or is not answered
 * with result 1 is written back to the cache, so it is retried on the next run. Success is
 * signalled when nothing remains unsent, a network error otherwise. The queued events are cleared
 * on every run, so addEvent calls must happen before run to be included.
 */
package com.cyrovio.ads.request2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.model.AdEvent;
import com.cyrovio.ads.util.AdPreferences;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自平台广告事件上报；未发出的事件保存在本地缓存，下一次上报时一并发出
 */
public class EventReporter extends BaseAdTask {

	/**
	 * Static so runs from different instances, which share the same preference key, cannot read
	 * and overwrite the cache at the same time.
	 */
	private static final Object lock = new Object();

	/**
	 * The cached value is the unsent parameter strings joined with ";".
	 */
	private final String pendingKey = "pref_events";

	private final List<AdEvent> events = new ArrayList<AdEvent>();

	private AdPreferences prefs;

	public EventReporter(Context context, Handler handler) {
		super(context, handler);
		prefs = new AdPreferences(context);
	}

	@Override
	protected int getMessageType() {
		return AdUtil.MSG_REPORT_CONTENT;
	}

	protected String getRequestUrl() {
		// Test mode sends reports to the test host instead of the production one.
		return AdManager.isTestMode() ? "http://203.0.113.29/api/client/careport"
				: "http://ads.example/api/client/careport";
	}

	/**
	 * 加入待上报的事件；null 表示只上报缓存中未发出的事件
	 */
	public void addEvent(AdEvent event) {
		if (event != null) {
			events.add(event);
		}
	}

	private static String encode(String s) {
		try {
			// A null field becomes an empty value, so every parameter name is still present in the
			// string.
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 事件参数；AdEvent 的各字段依次保存广告位、批次、创意、素材的 ID 和素材的回传数据
	 */
	private String toParams(AdEvent event) {
		// URLEncoder turns ";" into %3B and "&" into %26, so a parameter string never contains the
		// ";" separator used in the cache and can be split back apart.
		return "posId=" + encode(event.getPositionId())
				+ "&pubId=" + encode(event.getPublishId())
				+ "&creativeId=" + encode(event.getCreativeId())
				+ "&mediaFileId=" + encode(event.getMediaFileId())
				+ "&eventType=" + event.getType()
				+ "&backdata=" + encode(event.getBackData());
	}

	private boolean isAccepted(String result) {
		try {
			// optInt yields 0 when "result" is missing, so only an explicit 1 counts; a non-JSON
			// answer throws and is treated as not accepted.
			return result != null && new JSONObject(result).optInt("result") == 1;
		} catch (Exception e) {
			LogUtil.log("事件上报结果解析失败:" + e.getMessage());
			return false;
		}
	}

	@Override
	public void run() {
		try {
			synchronized (lock) {
				List<String> pending = new ArrayList<String>();
				String cached = prefs.getString(pendingKey);
				if (!TextUtils.isEmpty(cached)) {
					// Splitting an empty or odd string yields empty pieces, which are skipped so
					// no blank request is sent.
					for (String s : cached.split(";")) {
						if (!TextUtils.isEmpty(s)) {
							pending.add(s);
						}
					}
				}
				for (AdEvent event : events) {
					pending.add(toParams(event));
				}
				// Cleared here because the events now live in pending and are written to the cache
				// below if they fail.
				events.clear();
				if (pending.isEmpty()) {
					LogUtil.log("没有需要上报的事件");
					// Nothing cached and nothing queued counts as success without touching the
					// network.
					sendSuccess();
					return;
				}

				List<String> unsent = new ArrayList<String>();
				// Without a connection nothing is attempted and every pending string is kept.
				if (!DeviceUtil.isNetworkConnected(context)) {
					unsent.addAll(pending);
				} else {
					for (String params : pending) {
						String signed = signRequest(params);
						// A string that cannot be signed is never sent and stays in the unsent
						// list.
						String result = signed == null ? null : HttpHelper.request(getRequestUrl(), signed, null);
						if (!isAccepted(result)) {
							unsent.add(params);
						}
					}
				}
				// Overwrites the whole cache; when everything was sent this stores an empty
				// string.
				prefs.putString(pendingKey, TextUtils.join(";", unsent));
				if (unsent.isEmpty()) {
					sendSuccess();
				} else {
					LogUtil.log("事件上报未完成，保存 " + unsent.size() + " 条");
					sendNetworkError();
				}
			}
		} catch (Exception e) {
			LogUtil.log("事件上报失败:" + e.getMessage());
		}
	}
}
