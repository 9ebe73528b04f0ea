/*
 * Connects the Google Mobile Ads SDK to BaseAdController. loadAd picks a banner AdView or an
 * InterstitialAd from adType, and the bind methods later place the banner in a layout or show the
 * interstitial. The adView, interstitial and adRequest fields are set while loading and read while
 * binding, so binding before loadAd finds no ad object to use. Load results reach the caller
 * through GoogleAdListener, which forwards SDK events to the inherited listener.
 */
package com.cyrovio.ads.manage.google;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.BaseAdController;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.view.AdContentLayout;
import com.cyrovio.ads.view.AdDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * google广告
 */
public class GoogleAd extends BaseAdController {
	/** google广告的对象 */
	private AdView adView = null;
	/** google提供的插屏广告 */
	private InterstitialAd interstitial = null;
	/** 广告请求对象 */
	private AdRequest adRequest = null;

	/**
	 * google广告的实例
	 * 
	 * @param context
	 *            上下文对象
	 * @param adId
	 *            google广告id(单元id)
	 * @param adType
	 *            广告位类型
	 */
	public GoogleAd(Context context, String adId, int adType) {
		super(context, adId, adType);
	}

	/**
	 * The callbacks below have empty bodies, so this controller ignores these events; Google SDK
	 * events arrive through GoogleAdListener instead.
	 */
	@Override
	public void onUpdateStatus(boolean userScrolling, int lastPage, int newPage) {

	}

	@Override
	public void onReceiveStatus(int status, String description) {

	}

	@Override
	public void onAdDisplayed() {
	}

	@Override
	public void onMaterialLoaded() {
	}

	@Override
	public void onAdClick() {

	}

	@Override
	public void onCloseClick() {

	}

	@Override
	public void onAdClosed() {

	}

	@Override
	public void loadAd() {
		// A banner needs a size that maps onto a Google size; if none fits, the listener gets -1
		// at once and no request is made. Any adType other than the four listed here loads nothing
		// and reports nothing.
		if (adType == AdUtil.AD_TYPE_BANNER) {
			AdSize adSize = getAdSize();
			if (adSize != null) {

				loadBanner(adSize);
			} else if (listener != null) {
				listener.onReceiveResult(-1, null);
			}
		} else if (adType == AdUtil.AD_TYPE_INTERSPACE
				|| adType == AdUtil.AD_TYPE_FULLSCREEN
				|| adType == AdUtil.AD_TYPE_ENTERSCREEN) {
			loadInterstitial();
		}
	}

	/**
	 * 获取google广告尺寸
	 * 
	 * @return
	 */
	public AdSize getAdSize() {
		// 自定义的广告位尺寸与需要展示的google广告不一致时将转换成google广告位尺寸展示
		int adWidth = width;
		int adHeight = height;

		// A negative width falls back to the screen width in dp, and a negative height to 32.
		// Example: a 360 dp wide screen with both unset gives 360 x 32, which fails every fixed
		// size and ends as SMART_BANNER.
		if (adWidth < 0) {
			adWidth = getScreenWidth();
		}

		if (adHeight < 0) {
			adHeight = 32;
		}
		AdSize adSize = null;
		// The checks run from the largest size down, so their order matters: 800 x 100 matches
		// LEADERBOARD before FULL_BANNER, and 320 x 50 fails the first two and becomes BANNER.
		// When nothing fits, null is returned.
		if (728 <= adWidth && 90 <= adHeight) {
			adSize = AdSize.LEADERBOARD;
		} else if (468 <= adWidth && 60 <= adHeight) {
			adSize = AdSize.FULL_BANNER;
		} else if (320 <= adWidth && 50 <= adHeight && adHeight < 100) {
			adSize = AdSize.BANNER;
		} else if (320 <= adWidth && 100 <= adHeight && adHeight < 250) {
			adSize = AdSize.LARGE_BANNER;
		} else if (300 <= adWidth && 250 <= adHeight) {
			adSize = AdSize.MEDIUM_RECTANGLE;
		} else if (adHeight >= 32 && adWidth >= getScreenWidth()) {
			adSize = AdSize.SMART_BANNER;
		} else {
			LogUtil.log("获取的屏幕DPI：" + getScreenWidth());
		}

		return adSize;
	}

	@Override
	protected void onMessage(Message msg) {

	}

	@Override
	public void bindContainerView(AdDialog view) {
		// The dialog argument is ignored. An interstitial that has already loaded is shown now;
		// otherwise another load starts with the stored request, and this call shows nothing.
		if (interstitial != null) {
            if (interstitial.isLoaded()) {
                interstitial.show();
            } else {
                interstitial.loadAd(adRequest);
            }
		}

	}

	@Override
	public void bindItemView(AdContentLayout layoutView) {
		try {
			// With no banner but an interstitial, the full-screen ad is shown instead of filling
			// layoutView. Any exception in this method is caught and printed.
			if (adView == null && interstitial != null) {
				// 进屏广告以插屏广告展示
				bindContainerView(null);
			} else if (layoutView != null) {
				ViewParent parent = adView.getParent();
				// A banner that is already a child of layoutView is left alone. Otherwise it is
				// first detached from any other parent, because Android refuses to add a view that
				// still has a parent.
				if (parent == null || layoutView != parent) {
					if (parent != null) {
						((ViewGroup) parent).removeView(adView);
					}
					layoutView.removeAllViews();
					LogUtil.log("SDK控制器创建view");
					layoutView.setAdListener(this);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					layoutView.addView(adView, layoutParams);
					layoutView.showAdNoOverlay(adView, width, height, false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载横幅广告
	 * 
	 * @param adSize
	 */
	public void loadBanner(AdSize adSize) {
		LogUtil.log("进入Google广告的创建");
		// Each call creates a fresh AdView, replacing any earlier one in adView, and starts a
		// load; GoogleAdListener reports the outcome.
		adView = new AdView(context);
		adView.setAdListener(new GoogleAdListener(this));
		adView.setAdSize(adSize);
		adView.setAdUnitId(adId);

		buildAdRequest();
		adView.loadAd(adRequest);
	}

	/**
	 * 加载插屏广告
	 */
	private void loadInterstitial() {
		LogUtil.log("开始创建谷歌插屏广告");
		// The InterstitialAd and its request are built once and reused, so later calls only start
		// another load on the same object.
		if (interstitial == null) {
			interstitial = new InterstitialAd(context);
			interstitial.setAdListener(new GoogleAdListener(this));
			interstitial.setAdUnitId(adId);
			buildAdRequest();
		}
		interstitial.loadAd(adRequest);
	}

	/**
	 * 获取屏幕宽度(dp)
	 * 
	 * @return
	 */
	private int getScreenWidth() {
		// Converts the pixel width to dp and rounds half up: 1080 px at density 3.0 gives 360.5
		// before the cast, so 360.
		return (int) (context.getResources().getDisplayMetrics().widthPixels
				/ context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 构建一个AdRequest对象
	 */
	private void buildAdRequest() {
		// When reload is set, the request registers the emulator as a test device; otherwise a
		// plain request is built.
		if (reload) { // 刷新
			adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}
	}
}
