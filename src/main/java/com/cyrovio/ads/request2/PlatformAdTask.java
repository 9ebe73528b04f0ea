/*
 * Fetches ad content for one ad position, parses the JSON into an AdPosition of groups (AdList)
 * and creatives (AdData), picks one and sends it to the handler. For the entry-screen style, the
 * reply is also kept in AdPreferences under keys suffixed with the position id, together with an
 * expiry time. While that expiry lies ahead, run parses the cached JSON without any request. If
 * the device is offline or the request fails, run falls back to the cache, but only when the
 * cached style matches. setPosition must be called before run, because every cache key includes
 * positionId.
 */
package com.cyrovio.ads.request2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cyrovio.ads.model.AdCreative;
import com.cyrovio.ads.model.AdData;
import com.cyrovio.ads.model.Tracking;
import com.cyrovio.ads.model.AdPosition;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.util.AdPreferences;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.DeviceUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformAdTask extends BaseAdTask {

	/**
	 * These are prefixes: buildPrefKey appends "_" and the position id, so each position has its
	 * own entries. userAccessKey is used as-is and is shared across all positions.
	 */
	final private String expireKey = "pref_self_enter_expire";
	final private String userAccessKey = "pref_useraccess";
	final private String adSpaceKey = "pref_adspace";
	final private String typeKey = "pref_type";
	
	final private String publishIndexKey = "pref_publish_index";
	final private String creativityIndexKey = "pref_creativity_index";
	
	private String positionId;
	private AdPreferences prefs = null;

	private int countPerPos = 1;
	private int width = 0;
	private int height = 0;
	private int maxMediaLength = 0;// 媒体文件最大长度
	private int videoTime = 0;
	private int styleType = AdUtil.AD_TYPE_BANNER;

	/**
	 * Server-issued access value. It is loaded from preferences at construction, sent with each
	 * request and replaced by each successful reply.
	 */
	private String userAccess = null;

	private AdPosition adPosition = null;

	/**
	 * Index of the group that pickAd last chose. run resets it to 0 before parsing a network
	 * reply, while a cache-only parse starts from the stored value.
	 */
	private int publishIndex = 0;
	private int creativeIndex = 0;

	private String extData = null;
	
	/**
	 * Set by pickAd. When the chosen group has more than one creative, the whole group is sent and
	 * the LOOP flag tells the receiver to rotate.
	 */
	private boolean looping = false;

	private String customData = null;

	public PlatformAdTask(Context context, Handler handler) {
		super(context, handler);
		// Only userAccess is loaded here. It uses an unsuffixed key, so positionId need not be set
		// yet.
		initPrefs();
	}

	@Override
	protected int getMessageType() {
		return AdUtil.MSG_REQUEST_CONTENT;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setPosition(String positionId, int styleType) {
		this.positionId = positionId;
		this.styleType = styleType;
	}

	/**
	 * Test mode switches only the host; the path is the same for both.
	 */
	protected String getRequestUrl() {
		return AdManager.isTestMode() ? "http://203.0.113.29/api/client/cashow"
				: "http://ads.example/api/client/cashow";
	}

	/**
	 * URL编码后作为自定义数据
	 * @param jsonString
	 */
	public void setCustomData(String jsonString) {
		
		if (jsonString != null) {
			try {
				// Encoded once here so the value can be placed straight into the query string. A
				// null argument leaves any earlier value in place.
				customData = URLEncoder.encode(jsonString, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
	}

	protected String buildRequestParams() {
		// Fields are added in a fixed order and then passed to signRequest. The return value is
		// therefore the signed wrapper, or null without an app key, and not these raw fields.
		// Entry-screen requests are sent with the full-screen style code.
		AdManager manager = AdManager.getInstance();
		// 请求参数
		StringBuffer sb = new StringBuffer();
		// 广告位编号,不可少
		sb.append("posId=" + positionId);
		// 广告类型，不可少
		sb.append("&posStyleType=" + (styleType == AdUtil.AD_TYPE_ENTERSCREEN ? AdUtil.AD_TYPE_FULLSCREEN : styleType));
		// 需要数据的个数
		if (countPerPos > 0) {
			sb.append("&countPerPos=" + countPerPos);
		}
		// 用户访问标识
		sb.append("&userAccess=" + userAccess);
		// 宽度和高度
		if (width > 0 && height > 0) {
			sb.append("&aw=" + width + "&ah=" + height);
		}
		// 横竖屏指示
		int landscape = AdUtil.AD_ORIENTATION_UNKNOWN;
		// Any orientation other than landscape or portrait is sent as
		// AdUtil.AD_ORIENTATION_UNKNOWN.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscape = AdUtil.AD_ORIENTATION_LANDSCAPE;
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			landscape = AdUtil.AD_ORIENTATION_PORTRAIT;
		}
		sb.append("&lt=" + landscape);
		// 网络类型
		sb.append("&net=" + DeviceUtil.getNetworkType(context));
		// 媒体文件最大长度
		if (maxMediaLength > 0) {
			sb.append("&mml=" + maxMediaLength);
		}
		// 视频时间
		if (videoTime > 0) {
			sb.append("&vtt=" + videoTime);
		}
		
		String configParamString = manager.getConfigParamString();
		if (!TextUtils.isEmpty(configParamString)) {
			// The config string is joined raw, with no encoding, so it has to be in
			// key=value&key=value form already.
			sb.append("&" + configParamString);
		}
		
		// mac和ip
		String[] ipAndMac = DeviceUtil.getLocalIpAndMac(context);
		// Element 0 is taken as the IP and element 1 as the MAC. Each is added only when it is
		// non-null.
		if (ipAndMac != null) {
			String ip = ipAndMac[0];
			if (ip != null) {
				sb.append("&ip=" + ip);
			}
			String mac = ipAndMac[1];
			if (mac != null) {
				sb.append("&mac=" + mac);
			}
		}

		if(!TextUtils.isEmpty(customData)){
			// customData is already URL-encoded by setCustomData.
			sb.append("&customData=" + customData);
		}
		
		if (AdManager.isTestMode()) {
			sb.append("&isTestModel=true");
		}

		String paramString = sb.toString();
		LogUtil.log("自营平台参数：" + paramString);
		return signRequest(paramString);
	}

	/**
	 * 是否有多个创意，需要轮播
	 */
	private boolean isMultiCreative(com.cyrovio.ads.model.AdList publish) {
		// Two or more items mean rotation. A group with zero or one item is treated as a single
		// creative by pickAd.
		return (null != publish && null != publish.getItems() && publish.getItems().size() > 1);
	}

	/**
	 * Starts at publishIndex and returns either a whole group with several creatives or the first
	 * creative of any other group. It moves on to the next group when fromPlatform is true and the
	 * group is DSP, or when that first creative is null. Example: groups [DSP, single A] with
	 * fromPlatform true skip index 0, return A and store publishIndex 1. A missing position, an
	 * empty or exhausted group list, or a group with a null item list returns null and resets both
	 * indices to 0.
	 */
	private Serializable pickAd(boolean fromPlatform, int publishIndex) {
		if (adPosition != null) {
			List<com.cyrovio.ads.model.AdList> publishes = adPosition.getGroups();
			if (publishes != null && (!publishes.isEmpty())) {
				if (publishIndex >= 0 && publishIndex < publishes.size()) {
					
					com.cyrovio.ads.model.AdList publish = publishes.get(publishIndex);

					if (fromPlatform && publish.isDsp()) {// DSP返回的，跳过
						return pickAd(fromPlatform, publishIndex + 1);
					}
					
					looping = isMultiCreative(publish);// 是否轮播
					if (looping) {
						// Remembered so that a later cache parse starts from this group.
						this.publishIndex = publishIndex;// 轮播时记录当前的批次
						return publish;
					}
					
					List<AdData> creatives = publish.getItems();
					if (creatives != null) {
						AdData creative = creatives.get(0);
						if (creative == null) {// 创意为空，取下一批次
							return pickAd(fromPlatform, publishIndex + 1);
						} else {
							this.publishIndex = publishIndex;
							return creative;
						}
					}
				}
			}
		}
		// 没有可用广告，重置索引
		this.publishIndex = 0;
		creativeIndex = 0;
		return null;
	}

	/**
	 * fromPlatform is true for a reply fresh from the network and false for JSON replayed from
	 * preferences. Failures go out through sendStatus. On success it stores userAccess and the
	 * parsed AdPosition, updates the entry-screen cache and dispatches one pick.
	 */
	private void parseResponse(String json, boolean fromPlatform) {
		try {
			LogUtil.log("解析网络广告数据包 isFromWeb " + fromPlatform + json);
			boolean isDsp = false;

			if (TextUtils.isEmpty(json)) {
				int errorCode = -1;
				// For entry-screen ads parsed from the cache, failures use 9999 instead of -1, and
				// server codes get 10000 added, e.g. result 3 becomes 10003. This keeps cached
				// failures apart from live ones.
				if (styleType == AdUtil.AD_TYPE_ENTERSCREEN) {
					if (!fromPlatform) {
						errorCode = 9999;
					}
				}
				sendStatus(errorCode, " json is empty ");
				LogUtil.log("content request json is empty status "
						+ errorCode);
			} else {
				JSONObject jsonObject = new JSONObject(json);
				// optInt yields 0 when "result" is missing, and 0 is treated as a failure like
				// every value other than 1.
				int result = jsonObject.optInt("result");
				if (result != 1) {
					int errorCode = result;
					if (styleType == AdUtil.AD_TYPE_ENTERSCREEN) {
						if (!fromPlatform) {
							errorCode = 10000 + errorCode;
						}
					}
					sendStatus(errorCode, jsonObject.optString("msg"));
					LogUtil.log("content request handle status " + errorCode);
					// Error replies are still written to the cache for entry-screen ads, but the
					// expiry is left unchanged.
					saveToCache(json);
				} else {
					// optString returns an empty string for a missing field, so a success reply
					// without userAccess stores an empty value.
					userAccess = jsonObject.optString("userAccess");
					prefs.putString(userAccessKey, userAccess);
					extData = jsonObject.optString("extdata");

					JSONObject positionJsonObject = jsonObject
							.optJSONObject("position");
					// Without a position object, adPosition keeps its earlier value, and pickAd
					// works on that.
					if (positionJsonObject != null) {
						String positionId = positionJsonObject
								.optString("posId");
						adPosition = new AdPosition(positionId);
						// cacheExpire here and duration below are multiplied by AdUtil.MILLSECONDS
						// before they are stored.
						adPosition.setCacheExpire(positionJsonObject.optInt("cacheExpire") * AdUtil.MILLSECONDS);

						JSONArray publishesJsonArray = positionJsonObject
								.optJSONArray("publishes");

						if (publishesJsonArray != null) {
							int len = publishesJsonArray.length();
							List<com.cyrovio.ads.model.AdList> publishes = new ArrayList<com.cyrovio.ads.model.AdList>(
									len);
							// Each list is attached before it is filled. Entries that are not JSON
							// objects are skipped, so a list holds only the entries that parsed.
							adPosition.setGroups(publishes);
							for (int i = 0; i < len; i++) {
								JSONObject 
								publishJsonObject = publishesJsonArray.optJSONObject(i);
								if (publishJsonObject != null) {
									com.cyrovio.ads.model.AdList publish = new com.cyrovio.ads.model.AdList();
									publish.setPublishId(publishJsonObject.optString("pubId"));
									publish.setDsp(publishJsonObject.optBoolean("isDsp"));
									// isDsp becomes true if any group in the reply is DSP. It
									// decides the cache handling further down.
									if (publish.isDsp()) {
										isDsp = true;
									}
									publish.setDuration(publishJsonObject.optInt("duration") * AdUtil.MILLSECONDS);
									publishes.add(publish);

									JSONArray creativesJsonArray = publishJsonObject
											.optJSONArray("creatives");
									if (creativesJsonArray != null) {
										int len1 = creativesJsonArray.length();
										List<AdData> creatives = new ArrayList<AdData>(
												len1);
										publish.setItems(creatives);
										for (int j = 0; j < len1; j++) {
											JSONObject creativeJsonObject = creativesJsonArray
													.optJSONObject(j);
											if (creativeJsonObject != null) {
												AdData creative = new AdData(
														creativeJsonObject.optString("creativeId"));
												creatives.add(creative);
												creative.setPositionId(positionId);
												creative.setPublishId(publish.getPublishId());

												// 广告类型
												creative.setAdType(creativeJsonObject
														.optInt("creativeType"));
												// 标记来自网络
												if (styleType == AdUtil.AD_TYPE_ENTERSCREEN) {
													creative.setFromPlatform(fromPlatform);
												}
												// 监控地址
												JSONArray trackingsArray = creativeJsonObject
														.optJSONArray("trackings");
												if (trackingsArray != null) {
													int len2 = trackingsArray
															.length();
													List<Tracking> trackings = new ArrayList<Tracking>(
															len2);
													creative.setTrackings(trackings);
													for (int k = 0; k < len2; k++) {
														JSONObject trackingJsonObject = trackingsArray
																.optJSONObject(k);
														if (trackingJsonObject != null) {
															Tracking tracking = new Tracking();
															trackings.add(tracking);
															// "et" is the tracking event type, and "tkus" lists
															// the URLs reported for that event.
															tracking.setEventType(trackingJsonObject
																	.optInt("et"));
															JSONArray tkusJsonArray = trackingJsonObject
																	.optJSONArray("tkus");
															if (tkusJsonArray != null) {
																List<String> tkus = new ArrayList<String>(
																		tkusJsonArray.length());
																int len3 = tkusJsonArray
																		.length();
																for (int m = 0; m < len3; m++) {
																	tkus.add(tkusJsonArray
																			.optString(m));
																}
																tracking.setUrls(tkus);
															}
														}
													}
												}
												
												//点击范围
												float[] region = null;
												boolean[] clickRegion = null;
												try {
													// region is a colon-separated list of numbers, and
													// clickRegion is a string of flag characters matched
													// by position. For example, "0.3:0.7" with "01"
													// gives ratios [0.3, 0.7] and flags [false, true].
													// Both fields must be non-empty for any arrays to be
													// built. A parse error is logged, and the creative
													// is still parsed.
													String regionStr = creativeJsonObject.optString("region");
													String clickRegionStr = creativeJsonObject.optString("clickRegion");
													if (!TextUtils.isEmpty(regionStr) && !TextUtils.isEmpty(clickRegionStr)) {
														LogUtil.log("region:" + regionStr + ", click region:" + clickRegionStr);
														String[] vars = regionStr.split(":");
														region = new float[vars.length];
														clickRegion = new boolean[vars.length];
														int index = 0;
														for (String var : vars) {
															region[index] = Float.parseFloat(var);
															if (clickRegionStr.charAt(index) == '1') {
																clickRegion[index] = true;
															} else {
																clickRegion[index] = false;
															}
															index++;
														}
														
													}
												} catch (Exception e) {
													LogUtil.log("compute click region error:" + e.getMessage());
												}
												
												// 创意地址
												JSONArray mediaFilesJsonArray = creativeJsonObject
														.optJSONArray("mediaFiles");
												if (mediaFilesJsonArray != null) {
													int len2 = mediaFilesJsonArray
															.length();
													if (len2 > 0) {
														// Material index 0 points at the first media file,
														// which also becomes the template that
														// MaterialDownloadTask downloads.
														creative.setMaterialIndex(0);
														List<AdCreative> mediaFiles = new ArrayList<AdCreative>(
																len2);
														creative.setMaterials(mediaFiles);
														for (int k = 0; k < len2; k++) {
															JSONObject mediaFileJsonObject = mediaFilesJsonArray
																	.optJSONObject(k);
															if (mediaFileJsonObject != null) {
																AdCreative mediaFile = new AdCreative();
																mediaFiles.add(mediaFile);
																mediaFile.setMediaFileId(mediaFileJsonObject.optString("mediaFileId"));
																mediaFile.setMediaType(mediaFileJsonObject.optInt("type"));
																mediaFile.setWidth(mediaFileJsonObject.optInt("width"));
																mediaFile.setHeight(mediaFileJsonObject.optInt("height"));
																mediaFile.setHtml(mediaFileJsonObject.optString("txt"));
																mediaFile.setUrl(mediaFileJsonObject.optString("url"));
																mediaFile.setClickType(mediaFileJsonObject.optInt("event"));
																mediaFile.setClickTarget(mediaFileJsonObject.optString("value"));
																mediaFile.setBackData(mediaFileJsonObject.optString("backdata"));
																
																//点击范围
																mediaFile.setSegmentRatios(region);
																// Every media file of the creative shares the same
																// ratio and flag arrays.
																mediaFile.setSegmentFlags(clickRegion);
																
																if (k == 0) {
																	creative.setTemplate(mediaFile);
																}
															}
														}
													}
												}

											}
										}

									}
								}
							}
						}
					}
					// Only fresh network replies touch the expiry. If any group is DSP, the expiry
					// is set to 0 and the cached JSON emptied, so the next run fetches again.
					// Otherwise the expiry becomes now plus cacheExpire, e.g. a stored cacheExpire
					// of 60000 at time T gives T + 60000. saveToCache writes JSON only for
					// entry-screen ads.
					if (adPosition != null && fromPlatform) {
						if (!isDsp) {
							prefs.putLong(buildPrefKey(expireKey), adPosition.getCacheExpire() + System.currentTimeMillis());
							saveToCache(json);
						} else {
							prefs.putLong(buildPrefKey(expireKey), 0);
							saveToCache("");
						}
					}
					// The flag is inverted here, so DSP groups are skipped only when cached JSON
					// is being parsed.
					Serializable data = pickAd(!fromPlatform, publishIndex);
					dispatchAd(data);
				}
			}
		} catch (Exception e) {
			LogUtil.log("handle ad content error:" + e.getMessage() + json);
			// Clearing adPosition makes later picks return null until a new reply parses.
			adPosition = null;
			int errorCode = -1;
			if (styleType == AdUtil.AD_TYPE_ENTERSCREEN) {
				if (!fromPlatform) {
					errorCode = 9999;
				}
			}
			sendStatus(errorCode, e.getMessage());
		}
	}

	/**
	 * A null pick becomes status -1. Otherwise status 1 carries either a whole AdList or one
	 * AdData, plus the LOOP flag from the last pick.
	 */
	private void dispatchAd(Serializable data) {
		if (data == null) {
			sendStatus(-1, "广告数据为空");
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("status", 1);
			bundle.putBoolean("LOOP", looping);
			bundle.putSerializable("data", data);
			sendMessage(bundle);
		}
	}

	/**
	 * Replays cached JSON only if the style stored with it equals the current styleType. When
	 * nothing can be replayed, isNetworkError chooses between reporting -2 and -1.
	 */
	private void loadFromCache(boolean isNetworkError) {
		String type = buildPrefKey(typeKey);
		// The stored style is read before contains is checked, and it is compared only when the
		// key exists.
		int cachedType = prefs.getInt(type);
		// 如果广告类型等于缓存的广告类型
		if (prefs.contains(type) && cachedType == styleType) {
			String json = prefs.getString(buildPrefKey(adSpaceKey));
			if (TextUtils.isEmpty(json)) {
				if (isNetworkError) {
					sendNetworkError();
				} else {
					sendStatus(-1, "其他错误");
				}
			} else {
				// 解析json，并把广告包存入ListArray中去
				parseResponse(json, false);
			}
		} else {
			LogUtil.log("没有缓存或者缓存的广告类型不一致");
			if (isNetworkError) {
				sendNetworkError();
			} else {
				sendStatus(-1, "其他错误");
			}
		}
	}

	/**
	 * For example, prefix "pref_adspace" with position "p1" gives "pref_adspace_p1".
	 */
	private String buildPrefKey(String keyPrefix) {
		StringBuilder sb = new StringBuilder(keyPrefix);
		sb.append("_").append(positionId);
		return sb.toString();
	}

	/**
	 * Writes only for the entry-screen style. The style is stored next to the JSON so
	 * loadFromCache can reject JSON cached under another style. A write error is logged and not
	 * reported.
	 */
	private void saveToCache(String json) {
		try {
			if (styleType == AdUtil.AD_TYPE_ENTERSCREEN) {
				LogUtil.log("广告信息保存到缓存");
				prefs.putString(buildPrefKey(adSpaceKey), json);
				prefs.putInt(buildPrefKey(typeKey), styleType);
			}
		} catch (Exception e) {
			LogUtil.log("保存广告信息失败:" + e.getMessage());
		}
	}

	private void initPrefs() {
		prefs = new AdPreferences(context);
		userAccess = prefs.getString(userAccessKey);
	}

	/**
	 * The network path runs for any style other than entry-screen, for an entry-screen cache whose
	 * expiry has passed, or when platformOnly is set. An entry-screen ad whose expiry lies ahead
	 * is parsed straight from the cached JSON. An expiry of 0, meaning never saved or a DSP reply,
	 * always counts as passed.
	 */
	@Override
	public void run() {
		try {
			long expire = prefs
					.getLong(buildPrefKey(expireKey));
			LogUtil.log("自平台 是否超时 "
					+ System.currentTimeMillis() + " ? expire " + expire);

			if (styleType != AdUtil.AD_TYPE_ENTERSCREEN
					|| (styleType == AdUtil.AD_TYPE_ENTERSCREEN && System
							.currentTimeMillis() > expire) || platformOnly) {// 不是自平台、已超时或者只从平台获取数据

				// For entry-screen ads, the receiver gets status -10 before the fresh result.
				if (styleType == AdUtil.AD_TYPE_ENTERSCREEN) {
					sendExpired();
				}

				LogUtil.log("自平台 是否只请求从平台获取的数据 " + platformOnly);

				// When offline, the cache is tried with the network-error flag, so an empty cache
				// reports -2.
				if (!DeviceUtil.isNetworkConnected(context)) {
					LogUtil.log("属于轮播或网络异常，从缓存读取广告");
					loadFromCache(true);
				} else {
					// 获取请求地址
					String url = getRequestUrl();
					// 获取请求参数
					String params = buildRequestParams();
					// params is null only when signRequest found no app key.
					if (params == null) {
						sendStatus(-1, "请求参数为空或不正确");
						return;
					}

					// A null result is treated as a failed request. The cache is then tried, and a
					// generic -1 is reported if nothing is cached.
					String result = HttpHelper.request(url, params, null);
					if (result == null) {
						LogUtil.log("从网络获取广告信息失败，改为从缓存读取");
						loadFromCache(false);
					} else {
						// The indices are reset so a fresh reply is picked starting from the first
						// group.
						publishIndex = 0;// 每次解析第一个广告
						creativeIndex = 0;
						// 解析json，并把广告包存入ListArray中去
						parseResponse(result, true);
					}
				}
			} else if (styleType == AdUtil.AD_TYPE_ENTERSCREEN
					&& System.currentTimeMillis() < expire) {
				parseResponse(prefs.getString(buildPrefKey(adSpaceKey)),
						false);
			}
		} catch (Exception e) {
			// An exception here is only printed; no message reaches the handler.
			e.printStackTrace();
		}
	}
}
