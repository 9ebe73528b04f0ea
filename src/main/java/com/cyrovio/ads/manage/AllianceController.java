/*
 * Chooses a platform controller once, in the constructor, from the setting AdManager holds for the
 * ad space, so setPlatform must be called before this controller is built. Every configuration and
 * lifecycle call goes to this controller's own state through super and is then repeated on the
 * platform controller, while loading, view binding and status events from the ad view go only to
 * the platform. Results come back through ResultForwarder, which adjusts receive codes for
 * non-enter-screen ads and passes everything to the listener set on this controller.
 */
package com.cyrovio.ads.manage;

import android.content.Context;
import android.os.Message;
import android.widget.ImageView;

import com.cyrovio.ads.listener.AdResultListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.google.GoogleAd;
import com.cyrovio.ads.request.YoudaoAdController;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.view.AdContentLayout;
import com.cyrovio.ads.view.AdDialog;

/**
 * 广告位的联盟控制器：按 AdManager 中该广告位的平台设置（默认自平台）创建对应平台的控制器，
 * 把广告组件的调用转给它，并把它的结果交给广告组件
 */
public class AllianceController extends BaseAdController {

	/**
	 * Final and fixed at construction; changing the ad space's platform later does not affect an
	 * existing controller.
	 */
	private final BaseAdController platform;

	public AllianceController(Context context, String adSpaceId, int type) {
		super(context, adSpaceId, type);
		String[] setting = AdManager.getInstance().getPlatform(adSpaceId);
		// Youdao needs three parameters after the platform name; e.g. {PLATFORM_YOUDAO, "a", "b"}
		// has length 3, fails both checks and falls back to the self controller.
		if (AdUtil.PLATFORM_YOUDAO.equals(setting[0]) && setting.length > 3) {
			platform = new YoudaoAdController(context, setting[1], setting[2], setting[3], type);
		} else if (AdUtil.PLATFORM_GOOGLE.equals(setting[0]) && setting.length > 1) {
			// Google needs one parameter, the ad unit ID.
			platform = new GoogleAd(context, setting[1], type);
		} else {
			// Unlike the other platforms, the self controller receives this controller's own ad
			// space ID rather than platform parameters.
			platform = new SelfAdController(context, adSpaceId, type);
		}
		LogUtil.log("广告位 " + adSpaceId + " 由平台 " + setting[0] + " 投放");
		// The platform reports to the forwarder, not to the ad component, so its codes can be
		// adjusted before they reach the listener.
		platform.setListener(new ResultForwarder());
	}

	/**
	 * 把平台控制器的结果交给广告组件：自平台成功为 10001、失败为状态 +10000，
	 * 类型 9 的广告组件（进屏、全屏模式的全屏）按此解码，其它类型的广告组件收到的是原状态
	 */
	private class ResultForwarder implements AdResultListener {

		@Override
		public void onReceiveResult(int code, String extension) {
			// Example: code 10001 reaches a banner component as 1, while an enter-screen component
			// receives 10001 unchanged; codes of 9000 and below pass through for every type.
			if (adType != AdUtil.AD_TYPE_ENTERSCREEN && code > 9000) {
				code -= 10000;
			}
			// Results that arrive before a listener is set are dropped.
			if (listener != null) {
				listener.onReceiveResult(code, extension);
			}
		}

		@Override
		public void onClickResult(int event, String target) {
			if (listener != null) {
				listener.onClickResult(event, target);
			}
		}

		@Override
		public void onShowResult() {
			if (listener != null) {
				listener.onShowResult();
			}
		}

		@Override
		public void onCloseResult() {
			if (listener != null) {
				listener.onCloseResult();
			}
		}

		@Override
		public void onClickResult() {
			if (listener != null) {
				listener.onClickResult();
			}
		}
	}

	@Override
	public void loadAd() {
		platform.loadAd();
	}

	/**
	 * Handler messages addressed to this controller are ignored; loading is done by the platform
	 * controller.
	 */
	@Override
	protected void onMessage(Message msg) {
	}

	@Override
	public void bindItemView(AdContentLayout contentView) {
		platform.bindItemView(contentView);
	}

	@Override
	public void bindContainerView(AdDialog dialog) {
		platform.bindContainerView(dialog);
	}

	@Override
	public void onAdEventConfirm(int event) {
		platform.onAdEventConfirm(event);
	}

	@Override
	public BaseAdController setSize(int width, int height) {
		// Updates this controller's own fields first, then the platform's, and returns this so
		// chained calls stay on the alliance controller.
		super.setSize(width, height);
		platform.setSize(width, height);
		return this;
	}

	@Override
	public BaseAdController setTag(String str) {
		super.setTag(str);
		platform.setTag(str);
		return this;
	}

	@Override
	public BaseAdController setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		platform.setEnabled(enabled);
		return this;
	}

	@Override
	public void setPlatformOnly(boolean platformOnly) {
		super.setPlatformOnly(platformOnly);
		platform.setPlatformOnly(platformOnly);
	}

	@Override
	public void setScaleType(ImageView.ScaleType scaleType) {
		super.setScaleType(scaleType);
		platform.setScaleType(scaleType);
	}

	@Override
	public void destroy() {
		// Tears down this controller's state and then the platform controller's.
		super.destroy();
		platform.destroy();
	}

	@Override
	public void onReceiveStatus(int status, String description) {
		// Status events from the ad view go straight to the platform controller, which produces
		// the results the forwarder relays.
		platform.onReceiveStatus(status, description);
	}

	@Override
	public void onUpdateStatus(boolean userScrolling, int lastPage, int newPage) {
		platform.onUpdateStatus(userScrolling, lastPage, newPage);
	}

	@Override
	public void onAdClick() {
		platform.onAdClick();
	}

	@Override
	public void onAdDisplayed() {
		platform.onAdDisplayed();
	}

	@Override
	public void onCloseClick() {
		platform.onCloseClick();
	}

	@Override
	public void onAdClosed() {
		platform.onAdClosed();
	}

	@Override
	public void onMaterialLoaded() {
		platform.onMaterialLoaded();
	}
}
