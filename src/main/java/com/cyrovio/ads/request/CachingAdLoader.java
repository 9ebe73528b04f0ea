/*
 * Loads one ad for the configured ad space on a background task. When the device is offline, or
 * the HTTP request returns nothing, it replays a response kept in preferences. Otherwise it builds
 * a query string of network, device, orientation, time zone, cell and Wi-Fi data, encrypts it with
 * the secret key, posts it and parses the JSON reply into a single creative. Entry-screen
 * responses are saved with their headers so that later failures can replay them. configure must
 * run before run, because the ad space id, type and key feed the request, the cache keys and the
 * cache check.
 */
package com.cyrovio.ads.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.cyrovio.ads.model.AdCreative;
import com.cyrovio.ads.model.AdData;
import com.cyrovio.ads.model.DeviceConfig;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.request2.BaseAdTask;
import com.cyrovio.ads.request2.HttpHelper;
import com.cyrovio.ads.util.AdPreferences;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.CryptoUtil;
import com.cyrovio.ads.util.DeviceUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CachingAdLoader extends BaseAdTask {
	
	/**
	 * 有道平台提供的请求地址
	 */
	private final String REQUEST_URL = "http://gorgon.youdao.com/gorgon/request.s";
	
	/**
	 * adspace_id缓存key
	 */
	private final String PREF_ADSPACE_KEY = "youdao_pref_adspace";
	
	/**
	 * header信息缓存key
	 */
	private final String PREF_HEADER_KEY = "youdao_pref_header";
	
	/**
	 * ad类型缓存key
	 */
	private final String PREF_TYPE_KEY = "youdao_pref_type";
	
	/**
	 * 分配给开发者的应用ID
	 */
	private String appId;
	
	/**
	 * 分配给当前应用的广告位ID
	 */
	private String adSpaceId;
	
	/**
	 * 广告类型
	 */
	private int adType;
	
	/**
	 * 分配给开发者的私钥，用于参数加密
	 */
	private String secretKey;
	
	/**
	 * 缓存服务
	 */
	private AdPreferences adCache;
	
	/**
	 * The preferences store is built from the same context, so cache reads and writes share the
	 * task's context.
	 */
	public CachingAdLoader(Context context, Handler handler) {
		super(context, handler);
		adCache = new AdPreferences(context);
	}
	
	/**
	 * 解析有道平台返回的广告数据
	 * 
	 * @param response
	 * @param headers
	 * @param isUseCache 标识是否要缓存广告信息
	 * 
	 * @return 广告数据
	 */
	private AdData parseAdResponse(String response, Map<String, String> headers, boolean isUseCache) {
		AdData result = null;
		
		try {
			
			// A reply that is not a JSON object throws here, and the catch returns null, which
			// callers report as empty ad data.
			JSONObject origin = new JSONObject(response);
			
			result = new AdData(adSpaceId);
			
			AdCreative creative = new AdCreative();
			
			// Only an "X-Adtype" value of "html" puts the "text" field into the creative; "json",
			// an empty value or any other value uses "Mainimage" as the image URL.
			String adType = "json";
			
			if( null != headers ){
				String width = headers.get("X-Width");
				String height = headers.get("X-Height");
				
				// The default header map has empty sizes, so width and height are set only when
				// both were supplied; a non-numeric value throws and the whole parse returns null.
				if( !TextUtils.isEmpty(width) && !TextUtils.isEmpty(height) ){
					// 接收服务器返回的尺寸信息
					creative.setWidth(Integer.parseInt(width));
					creative.setHeight(Integer.parseInt(height));
				    
				}

				adType = headers.get("X-Adtype");
				if( TextUtils.isEmpty(adType) ){
					adType = "json";
				}

			}
			
			List<AdCreative> creatives = new ArrayList<AdCreative>(1);
			creatives.add(creative);
			
			result.setMaterials(creatives);
			result.setMaterialIndex(0);
			result.setTemplate(creative);
			
			if( TextUtils.equals(adType, "html") ){
				creative.setHtml( origin.optString("text"));
			} else{
				creative.setUrl(origin.optString("Mainimage"));
			}
			
			// A click target ending in ".apk" or "yd_apk_download=1" becomes a download click;
			// anything else, including the empty string optString returns for a missing key, opens
			// a page.
			String clk = origin.optString("clk");
			
			// 2为下载类型，1为链接类型
			if( clk.endsWith(".apk") || clk.endsWith("yd_apk_download=1") ){
				creative.setClickType(AdUtil.E_DOWNLOAD);
			} else{
				creative.setClickType(AdUtil.E_OPEN_PAGE);
			}
			
			creative.setClickTarget(clk);
			//点击监测地址
			result.setUrl(origin.optString("clktracker"));
			
			String[] imp = null;
			
			// If "imptracker" is missing or not an array, imp stays null and the AdData gets null
			// impression URLs.
			JSONArray array = origin.optJSONArray("imptracker");
			if( null != array ){
				imp = new String[array.length()];
				for(int i = 0; i < imp.length; i++){
					imp[i] = array.optString(i);
				}
			}
			
			result.setImpressionUrls(imp);
			
			// Saving happens only after a complete parse; loadAd passes false so that a replayed
			// cache entry is not written back.
			if( isUseCache ){
				saveToCache(response, headers);
			}
		} catch (Exception e) {
			LogUtil.log("解析有道平台广告数据失败：" + e.getMessage());
			result = null;
		}
		
		return result;
	}
	
	/**
	 * 从本地缓存读取广告信息
	 * 
	 * @param headers
	 * @return 广告信息文本
	 */
	private String readCachedAd(Map<String, String> headers){
		String result = null;
		
		try {
			// saveToCache only ever stores AD_TYPE_ENTERSCREEN as the type, so a loader configured
			// with any other type never finds a matching cache entry.
			String typeKey = buildPrefKey(PREF_TYPE_KEY);
			if( !adCache.contains(typeKey) ){//缓存中不存在广告数据
				
				LogUtil.log("有道平台缓存不存在广告数据");
				
			} else if( adCache.getInt(typeKey) != this.adType ){//广告类型不一致，从本地缓存读取广告失败
				
				LogUtil.log("广告类型不一致，从本地缓存读取广告失败");
				
			} else{
				result = adCache.getString(buildPrefKey(PREF_ADSPACE_KEY));
				
				if( !TextUtils.isEmpty(result) && headers != null ){
					//检索广告头信息
					String headerS = adCache.getString(buildPrefKey(PREF_HEADER_KEY));
					
					if( !TextUtils.isEmpty(headerS) ){
						// Pairs are split on "="; "X-Width=320;X-Adtype=html;" puts two entries,
						// while "X-Width=;" yields one element and is skipped, leaving the seeded
						// empty value.
						String[] temps = headerS.split(";");
						
						if( temps != null ){
							for(String s:temps){
								String[] values = s.split("=");
								
								if( values != null && values.length > 1 ){
									headers.put(values[0], values[1]);
								}
							}
						}
					}
					
				}
				
			}
			
		} catch (Exception e) {
			LogUtil.log("有道平台读取缓存广告失败：" + e.getMessage());
			result = null;
		}
		
		return result;
	}
	
	/**
	 * 只有广告类型是开屏的时候才进行缓存
	 * 
	 * @param response
	 * @param headers
	 */
	private void saveToCache(String response, Map<String, String> headers) {
		try {
			// Response and type are written before the headers; the headers are stored as
			// "key=value;" pairs that readCachedAd parses back.
			if( this.adType == AdUtil.AD_TYPE_ENTERSCREEN ){//判断是开屏的
				LogUtil.log("广告信息保存到缓存");
				//将广告数据保存到缓存
				adCache.putString(buildPrefKey(PREF_ADSPACE_KEY), response);
				adCache.putInt(buildPrefKey(PREF_TYPE_KEY), this.adType);
				
				if( headers != null ){
					//保存header信息到缓存
					Iterator<String> it = headers.keySet().iterator();
					StringBuffer buffer = new StringBuffer();
					
					while(it.hasNext()){
						String key = it.next();
						buffer.append(key + "=" + headers.get(key) + ";");
					}
					adCache.putString(buildPrefKey(PREF_HEADER_KEY), buffer.toString());
				}
			} else {
				LogUtil.log("非开屏广告，有道平台不保存");
			}
		} catch (Exception e) {
			LogUtil.log("保存广告信息失败:" + e.getMessage());
		}
	}
	
	/**
	 * 从缓存中获取广告信息，成功读取到缓存后发送广告数据
	 * @param headers 广告头信息
	 * @param isNetworkError 网络是否断开
	 */
	private void loadAd(Map<String, String> headers, boolean isNetworkError) {
		// isNetworkError only chooses which failure is reported when no usable cache exists: a
		// network error when offline, otherwise status -1.
		String adJson = readCachedAd(headers);
		
		if( TextUtils.isEmpty(adJson) ){//数据为空
			if( isNetworkError ){
				sendNetworkError();
			} else{
				sendStatus(-1, "其他错误");
			}
		} else {
			AdData adData = parseAdResponse(adJson, headers, false);
			
			if( adData == null ){
				if( isNetworkError ){
					sendNetworkError();
				} else{
					sendStatus(-1, "广告数据为空");
				}
			} else{
				// Same bundle keys as the live path in run: status 1, the raw JSON, the parsed
				// AdData and the header map.
				Bundle bundle = new Bundle();
				bundle.putInt("status", 1);
				bundle.putString("json", adJson);
				bundle.putSerializable("data", adData);
				bundle.putSerializable("header", (Serializable) headers);
				
				sendMessage(bundle);
			}
		}
		
	}
	
	/**
	 * 对缓存信息唯一key增加广告位id，区别于其他广告位
	 * @param key
	 * @return 带广告位id的key
	 */
	private String buildPrefKey(String key){
		// For key "k" and ad space "123" this gives "k_123"; before configure the suffix is
		// "_null".
		return key + "_" + adSpaceId;
	}
	
	/**
	 * header默认参数，用于存储数据
	 * @return
	 */
	private Map<String, String> defaultHeaders(){
		// The four expected headers are seeded empty; they may be overwritten by the request or
		// the cache reader, and empty size or type values make parseAdResponse use its defaults.
		Map<String, String> headers = new HashMap<String, String>(4);
		
		headers.put("X-Adtype", "");
		headers.put("X-Creativeid", "");
		headers.put("X-Height", "");
		headers.put("X-Width", "");
		
		return headers;
	}
	
	/**
	 * 构建广告请求参数
	 * 
	 * @return 按照有道平台规则构造的广告请求参数
	 */
	private String buildRequestParams() {
		AdManager manager = AdManager.getInstance();
		
		StringBuffer params = new StringBuffer();
		
		//网络状态
		int network = 0,detail = 0;
		
		// Network code is 2 for Wi-Fi, 3 for mobile (with its subtype sent as dct), 1 for
		// Ethernet, and 0 otherwise, including no connection or a missing permission on API 23 and
		// later.
		try {
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE") ==
					PackageManager.PERMISSION_GRANTED ){
				ConnectivityManager cm= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				NetworkInfo info = cm.getActiveNetworkInfo();
				
				if ( info != null && info.isConnected() ) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI){
						network = 2;
					} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						network = 3;
						detail = info.getSubtype();
					}  else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
						network = 1;
					} else {
						network = 0;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.log("有道平台请求广告参数拼接异常：" + e.getMessage());
			detail = 0;
		}
		
		// Every parameter starts with "&"; the whole string is later encrypted as one value by
		// signRequest.
		params.append("&ct=" + network);
		if(network == 3){
			params.append("&dct="+detail);
		}
		
		DeviceConfig dc = manager.getDeviceConfig();
		if( dc != null ){
			// When the manager has no DeviceConfig, none of these identity, carrier or location
			// keys are sent; location is added only when both coordinates are non-null.
			params.append("&udid=" + dc.getAnid());
			params.append("&imei=" + dc.getImei());
			params.append("&dn=" + dc.getModel());
			params.append("&mcc=" + dc.getMcc());
			params.append("&mnc=" + dc.getMnc());
			params.append("&cn=" + dc.getCarrierName());
			
			//地理经纬度
			if( dc.getLatitude() != null && dc.getLongitude() != null ){
				params.append("&ll=" + dc.getLatitude() + "," + dc.getLongitude());
			}
			
		}

		//横竖屏标示
		String orientation = "u";
		// Orientation is "l" for landscape, "p" for portrait and "u" for any other configuration
		// value.
		if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){//横屏
			orientation = "l";
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			orientation = "p";
		}
		
		params.append("&o=" + orientation);
		
		//当前设备的密度系数
		params.append("&sc_a=" + context.getResources().getDisplayMetrics().density);
		
		//用户所在时区
		String z = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		params.append("&z=" + z);
		
		try {
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") ==
					PackageManager.PERMISSION_GRANTED ){
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				CellLocation location = telephonyManager.getCellLocation();

				// lac and cid stay 0 when the cell location is null or neither GSM nor CDMA.
				int lac = 0 ,cid = 0;

				if( location instanceof GsmCellLocation ){//GSM基站
					GsmCellLocation gsm = (GsmCellLocation) location;
					 lac = gsm.getLac();
					 cid = gsm.getCid();
				} else if( location instanceof CdmaCellLocation ){//CDMA基站
					CdmaCellLocation cdma = (CdmaCellLocation) location;
					// Integer division: a base station id of 4660 gives a cid of 291; for CDMA,
					// lac carries the network id.
					cid = cdma.getBaseStationId() / 16;
					lac = cdma.getNetworkId();
				}

				params.append("&lac=" + lac + "&cid=" + cid);
			}
		} catch (Exception e) {
			LogUtil.log("有道平台请求广告参数拼接异常：" + e.getMessage());
		}
		
		params.append("&wifi=" + DeviceUtil.getWifiSsidAndMac(context));
		
		return params.toString();
	}
	
	@Override
	protected int getMessageType() {
		return AdUtil.MSG_REQUEST_YOUDAO;
	}
	
	@Override
	protected String signRequest(String json){
		String result = null;
		
		if( !TextUtils.isEmpty(json) ){
			// Null comes back for empty input, failed encryption or a failed URL encoding, and run
			// then reports status -1.
			String encrypted = CryptoUtil.desEncrypt(json, this.secretKey);
			
			if( encrypted != null ){
				try {
					result = "id=" + adSpaceId + "&s=" + URLEncoder.encode(encrypted, "UTF-8") + "&ydet=1";	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns this so that construction and configuration can be chained before the task runs.
	 */
	public CachingAdLoader configure(String appId, String secretKey, String adSpaceId, int adType){
		this.appId = appId;
		this.secretKey = secretKey;
		this.adSpaceId = adSpaceId;
		this.adType = adType;
		
		return this;
	}
	
	@Override
	public void run() {
		Map<String, String> headers = defaultHeaders();
		
		// With no connection the request is skipped and the cache is tried, with isNetworkError
		// set to true.
		if( !DeviceUtil.isNetworkConnected(context) ){
			
			loadAd(headers, true);
			
		} else {
			
			String params = buildRequestParams();
			String signed = signRequest(params);
			
			if( signed == null ){
				//没有签名
				sendStatus(-1, "其他错误");
			} else {
				String adJson = HttpHelper.request(REQUEST_URL, signed, headers);
				
				// A null HTTP result also falls back to the cache, but with isNetworkError false,
				// so a missing cache is reported as status -1.
				if( adJson == null ){
					//网络请求错误
					
					loadAd(headers, false);
				} else {
					
					AdData adData = parseAdResponse(adJson, headers, true);
					
					if( adData == null ){
						// A reply that arrives but fails to parse does not fall back to the cache.
						sendStatus(-1, "广告数据为空");
					} else{
						Bundle bundle = new Bundle();

						bundle.putInt("status", 1);

						bundle.putString("json", adJson);

						bundle.putSerializable("data", adData);

						bundle.putSerializable("header", (Serializable) headers);

						sendMessage(bundle);			
					}
					
				}
				
			}
		}
		
	}

}
