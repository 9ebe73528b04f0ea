/*
 * Holds process-wide SDK settings in one lazily created singleton: init stores the app credentials
 * and loads a DeviceConfig from the application context, setPlatform records which platform serves
 * each ad space, and runInBackground hands tasks to a shared thread pool. Test mode is a static
 * flag, so it can be read or set before init runs. getConfigParamString and getDeviceConfig return
 * null until init has been called, and getPlatform falls back to the self platform for any ad
 * space never configured.
 */
package com.cyrovio.ads.manage;

import android.content.Context;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.model.DeviceConfig;
import com.cyrovio.ads.util.AdUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告 SDK 的全局管理：应用的 appKey/appSecret、测试模式、点击事件是否交由接入方处理、设备信息、
 * 各广告位由哪个平台投放，以及执行请求任务的后台线程池
 */
public class AdManager {

	/**
	 * Created on the first getInstance call; getInstance is synchronized so concurrent first calls
	 * still share one instance.
	 */
	private static AdManager instance;

	private static boolean testMode = false;

	private String appKey;

	private String appSecret;

	private boolean adEventHandleByAccessParty = false;

	private DeviceConfig deviceConfig;

	// 广告位 ID -> {平台, 平台参数...}
	private final Map<String, String[]> platforms = new HashMap<String, String[]>();

	/**
	 * A cached pool starts threads on demand and reuses idle ones, so tasks passed to
	 * runInBackground can run concurrently.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * 初始化 SDK，在使用广告组件之前调用一次
	 *
	 * @param context   上下文
	 * @param appKey    分配给应用的 appKey
	 * @param appSecret 分配给应用的 appSecret，用于请求参数加密
	 */
	public static AdManager init(Context context, String appKey, String appSecret) {
		// init reuses the singleton, so calling it again replaces the keys and device
		// configuration for every user of AdManager.
		AdManager manager = getInstance();
		manager.appKey = appKey;
		manager.appSecret = appSecret;
		DeviceConfig config = new DeviceConfig(context.getApplicationContext());
		config.loadFromContext(context.getApplicationContext());
		manager.deviceConfig = config;
		LogUtil.log("广告SDK初始化完成");
		return manager;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static void setTestMode(boolean test) {
		testMode = test;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public DeviceConfig getDeviceConfig() {
		return deviceConfig;
	}

	public String getConfigParamString() {
		// Null before init has run, because deviceConfig is only assigned there.
		return deviceConfig == null ? null : deviceConfig.toQueryString();
	}

	public boolean isAdEventHandleByAccessParty() {
		return adEventHandleByAccessParty;
	}

	/**
	 * 设置广告的点击事件是否交由接入方处理
	 */
	public AdManager setAdEventHandleByAccessParty(boolean handle) {
		this.adEventHandleByAccessParty = handle;
		return this;
	}

	/**
	 * 设置广告位的投放平台；未设置的广告位由自平台投放
	 *
	 * @param adSpaceId 广告位 ID
	 * @param platform  AdUtil.PLATFORM_SELF / PLATFORM_YOUDAO（参数 appId, secretKey, 有道广告位 ID）/
	 *                  PLATFORM_GOOGLE（参数 广告单元 ID）
	 */
	public synchronized AdManager setPlatform(String adSpaceId, String platform, String... params) {
		// Prepends the platform to its parameters, e.g. setPlatform("s1", PLATFORM_GOOGLE, "u1")
		// stores {PLATFORM_GOOGLE, "u1"}; a later call with the same ad space ID replaces the
		// earlier entry.
		String[] setting = new String[params.length + 1];
		setting[0] = platform;
		System.arraycopy(params, 0, setting, 1, params.length);
		platforms.put(adSpaceId, setting);
		return this;
	}

	synchronized String[] getPlatform(String adSpaceId) {
		String[] setting = platforms.get(adSpaceId);
		// An unconfigured ad space gets a new one-element array holding PLATFORM_SELF; a
		// configured one gets the stored array itself.
		return setting != null ? setting : new String[] { AdUtil.PLATFORM_SELF };
	}

	public void runInBackground(Runnable runnable) {
		executor.execute(runnable);
	}
}
