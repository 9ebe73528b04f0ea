/*
 * Gathers device attributes and renders them as key=value request parameters. The constructor
 * fills brand, model, OS version, resolution and dpi from Build and display metrics.
 * loadFromContext must run afterwards for imei, anid, imsi and mnc to appear. toParamList emits
 * only the fields that are set, in a fixed order, and toQueryString joins that list with "&".
 * Values are not URL-encoded here; only the space in the OS value is written as %20.
 */
package com.cyrovio.ads.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfig {
	private String userAgent = null, brand = null, model = null, osVersion = null,
			resolution = null, dpi = null, imei = null, anid = null, aaid = null, imsi = null,
			mnc = null, mcc = null, carrierName = null;
	/**
	 * Public fields, writable directly or through the setters; both must be non-empty for lct to
	 * be emitted.
	 */
	public String latitude = null, longitude = null;

	public DeviceConfig(Context context) {
		brand = Build.BRAND;
		model = Build.MODEL;
		// The space is stored pre-encoded, so "Android 14" becomes "Android%2014" in the query.
		osVersion = "Android%20" + Build.VERSION.RELEASE;
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: a 1080 by 1920 display gives "1080*1920".
		setResolution(dm.widthPixels + "*" + dm.heightPixels);
		setDpi(dm.densityDpi + "");
	}
	
	/**
	 * Returns an empty string when toParamList returns null. Example: brand X and model Y only
	 * gives "bn=X&mn=Y".
	 */
	public String toQueryString() {
		List<String> params = toParamList();
		StringBuffer buffer = new StringBuffer();
		if(params != null) {
			for(String s : params) {
				if(buffer.length() > 0)
					buffer.append("&");
				buffer.append(s);
			}
			
		}
		
		return buffer.toString();
	}

	/**
	 * mcc and mnc are derived from the imsi read just before them, so this order must be kept.
	 * mcc and carrierName are stored but never emitted by toParamList.
	 */
	public void loadFromContext(Context context) {
		imei = DeviceUtil.getImei(context);
		anid = DeviceUtil.getAndroidId(context);
		imsi = DeviceUtil.getImsi(context);
		mcc = DeviceUtil.getMcc(imsi);
		mnc = DeviceUtil.getMnc(imsi);
		carrierName = DeviceUtil.getSimOperatorName(context);
	}
	
	public void setUserAgent(String ua) {
		userAgent = ua;
	}
	
	/**
	 * Every field except the location pair is skipped only when null, so an empty string still
	 * yields "key=". Returns null if building the list throws.
	 */
	public List<String> toParamList() {
		List<String> params = null;
		try {
			params = new ArrayList<String>();
			if(userAgent != null)
				params.add("ua=" + userAgent);
			if(brand != null)
				params.add("bn=" + brand);
			if(model != null)
				params.add("mn=" + model);
			if(osVersion != null)
				params.add("os=" + osVersion);
			if(resolution != null)
				params.add("rs=" + resolution);
			if(dpi != null)
				params.add("dpi=" + dpi);
			if(imei != null)
				params.add("imei=" + this.imei);
			if(anid != null)
				params.add("anid=" + this.anid);
			if(mnc != null)
				params.add("mnc=" + this.mnc);
			if(aaid != null)
				params.add("aaid=" + this.aaid);
			if(imsi != null)
				params.add("imsi=" + this.imsi);
			// Example: latitude "30.1" and longitude "120.2" give "lct=30.1,120.2".
			if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude))
				params.add("lct=" + latitude + "," + longitude);
		} catch(Exception e) {
			LogUtil.log("get device config error：" + e.getMessage());
			params = null;
		}
		
		return params;
	}
	
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	
	public String getModel() {
		return model;
	}


	public void setDpi(String dpi) {
		this.dpi = dpi;
	}

	public String getImei() {
		return imei;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAnid() {
		return anid;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getMnc() {
		return mnc;
	}

	public String getMcc() {
		return mcc;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
