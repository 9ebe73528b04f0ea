/*
 * Holds the SDK's shared constants: platform tags, ad type codes, material and creative types,
 * permission and event codes, message codes, asset paths, sizes and cache file names. Every field
 * is static and final, so the class keeps no state.
 */
package com.cyrovio.ads.util;

public class AdUtil {
	/**
	 * The supported platforms are joined by commas in a single string, matching the
	 * PLATFORM_YOUDAO and PLATFORM_GOOGLE tags below.
	 */
	public static final String SUPPORT_PLATFORM = "youdao,google"; // 支持的广告平台
	public static final String PLATFORM_SELF = "self";// SDK自定义广告
	public static final String PLATFORM_YOUDAO = "youdao"; // 有道广告平台标记
	public static final String PLATFORM_GOOGLE = "google"; // 谷歌广告平台标记

	/**
	 * GoogleAd loads a banner for 6 and an interstitial for 7, 8 and 9; any other value loads
	 * nothing there.
	 */
	public static final int AD_TYPE_BANNER = 6; // 广告类型：广告条
	public static final int AD_TYPE_INTERSPACE = 7; // 广告类型：插屏
	public static final int AD_TYPE_FULLSCREEN = 8; // 广告类型：全屏
	public static final int AD_TYPE_ENTERSCREEN = 9; // 广告类型：进屏
	
	public static final int AD_ORIENTATION_UNKNOWN = 0; //广告物料方向，未知未定义 
	public static final int AD_ORIENTATION_PORTRAIT = 1; //广告物料方向，垂直方向
	public static final int AD_ORIENTATION_LANDSCAPE = 2; //广告物料方向，水平方向
	
	public static final int MATERIAL_TYPE_TXT = 1; //广告物料类型，文字类型
	public static final int MATERIAL_TYPE_PICTURE = 2; //广告物料类型，图片类型
	public static final int MATERIAL_TYPE_AUDIO = 3; //广告物料类型，音频类型
	public static final int MATERIAL_TYPE_VIDEO = 4; //广告物料类型，视频类型
	public static final int MATERIAL_TYPE_HTML5 = 5; //广告物料类型，HTML类型
	public static final int MATERIAL_TYPE_VAST3 = 6; //广告物料类型，VAST类型
	
	public static final int CREATIVITY_TYPE_HTMLJS = 101; //创意类型， html或js
	public static final int CREATIVITY_TYPE_PHONE_BANNER = 102; //创意类型， 手机广告条
	public static final int CREATIVITY_TYPE_TABLET_BANNERSMALL = 103; //创意类型， 平板小广告条
	public static final int CREATIVITY_TYPE_TABLET_BANNERBIG = 104; //创意类型， 平板大广告条
	public static final int CREATIVITY_TYPE_PHONE_INTERSPACE = 105; // 创意类型，手机插屏广告         
	public static final int CREATIVITY_TYPE_TABLET_INTERSPACE = 106; // 创意类型，平板插屏广告
	public static final int CREATIVITY_TYPE_PHONE_FULLSCREEN = 107; // 创意类型，手机全屏广告         
	public static final int CREATIVITY_TYPE_TABLET_FULLSCREEN = 108; // 创意类型，平板全屏广告
	
	/**
	 * Permission codes are negative, which keeps them apart from the positive codes elsewhere in
	 * this class.
	 */
	public static final int PERMISSION_PHONE_STATE = -100; // 权限未获取：READ_PHONE_STATE
	public static final int PERMISSION_LOCATION = -101; // 权限未获取：定位
	public static final int PERMISSION_CALL_PHONE = -102; // 权限未获取：CALL_PHONE
	public static final int PERMISSION_SEND_SMS = -103; // 权限未获取：SEND_SMS

	/**
	 * Event codes reuse numbers from other groups; for example, E_AD_CLOSE and AD_TYPE_BANNER are
	 * both 6. A value therefore means something only together with the group it came from.
	 */
	public static final int E_AD_CLOSE = 6; // 广告事件，广告关闭
	public static final int E_AD_CHANGE = 7; // 广告状态改变
	public static final int E_OPEN_PAGE = 1; // 广告事件，网页
	public static final int E_DOWNLOAD = 2; // 广告事件，下载
	public static final int E_CALL_PHONE = 3; // 广告事件，拨打电话
	public static final int E_SEND_EMAIL = 4; // 广告事件，发送邮件
	public static final int E_SEND_SMS = 5; // 广告事件，发送短信
	public static final int E_DOWNLOAD_YES = 301; // 广告事件，下载确认
	public static final int E_DOWNLOAD_NO = 302; // 广告事件，下载取消
	

	public static final int E_AD_SHOW = 101; // 广告曝光
	public static final int E_AD_NO_ACTION = 100; // 广告事件，无特定动作
	public static final int E_AD_GOOGLE = 10000;// 广告事件，谷歌

	/**
	 * Message codes are not declared in order. The values 0, 1, 2, 5 to 10 and 32 are taken, so a
	 * new code must be checked against the whole list.
	 */
	public static final int MSG_REQUEST_CONTENT = 1;
	public static final int MSG_REPORT_CONTENT = 2;
	public static final int MSG_CONTROL_LISTEN = 0;
	public static final int MSG_REPORT_YOUDAO = 9;
	public static final int MSG_REQUEST_YOUDAO = 8;
	public static final int MSG_REQUEST_ARRANGE = 7;
	public static final int MSG_REQUEST_MATERIAL = 6;
	public static final int MSG_REQUEST_THIRD = 5;

	public static final int MSG_TRANSFER_ARRANGE = 10;
	public static final int MSG_HANDLE_TIMEOUT = 32;

	/**
	 * CryptoUtil.desEncrypt encodes its plain text with this charset before encrypting it.
	 */
	public static final String AD_ENCODING = "UTF-8";
	/**
	 * Every asset path sits under the same com.cyrovio.ads directory and names a png image.
	 */
	public static final String AD_ENTERSCREEN_FILE = "com.cyrovio.ads/ad_enterscreen.png";
	public static final String AD_FULLSCREEN_FILE = "com.cyrovio.ads/ad_fullscreen.png";
	public static final String AD_INTERSPACE_FILE = "com.cyrovio.ads/ad_interspace.png";
	public static final String AD_BANNER_FILE = "com.cyrovio.ads/ad_adview.png";
	public static final String AD_INDICATOR_UNFOCUS_FILE = "com.cyrovio.ads/ad_viewpager_indicator_unfocused.png";
	public static final String AD_INDICATOR_FOCUS_FILE = "com.cyrovio.ads/ad_viewpager_indicator_focused.png";
	public static final String AD_TAG_FILE = "com.cyrovio.ads/ad_tag.png";

	public static final int DIMENS_ENTERSCREEN_CLOSE = 40;
	public static final int DIMENS_FULLSCREEN_CLOSE = 40;
	public static final int DIMENS_INTERSPACE_CLOSE = 30;
	public static final int DIMENS_BANNER_CLOSE = 35;
	public static final int DIMENS_PAGER_TIP = 10;
	public static final int DIMENS_TAG_WIDTH = 40;
	public static final int DIMENS_TAG_HEIGHT = 20;

	public static final int MILLSECONDS = 1000;

	// 广告缓存相关
	public static final String AD_DISK_CACHE_DIR = "21CN_ADS";//主要文件夹
	public static final String AD_CACHE_NAME_TEMP = ".tmp"; // 临时文件
	public static final String AD_CACHE_NAME_ = ".png"; // 静态图片
	public static final String AD_CACHE_NAME_GIF_SUFFIX = ".gs"; // 后缀备注
	public static final String AD_CACHE_NAME_GIF = ".gif"; // 动态图片
	public static final String AD_CACHE_NAME_OTHER_SUFFIX = ".ots"; // 后缀备注
}
