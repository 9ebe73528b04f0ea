/*
 * Forwards Google SDK ad events to the listener of the GoogleAd it was built with. A successful
 * load becomes result code 1 and a failed load becomes -1, and leaving the app counts as a click.
 * Each AdView or InterstitialAd gets its own instance.
 */
package com.cyrovio.ads.manage.google;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.util.AdUtil;
import com.google.android.gms.ads.AdListener;

/**
 * Google广告事件监听类
 */
class GoogleAdListener extends AdListener {

    final GoogleAd ad;

    GoogleAdListener(GoogleAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        LogUtil.log("谷歌广告关闭回调");
        // A close is reported only for the interstitial, full-screen and enter-screen types; a
        // banner close passes silently.
        if (ad.adType == AdUtil.AD_TYPE_INTERSPACE
                || ad.adType == AdUtil.AD_TYPE_FULLSCREEN
                || ad.adType == AdUtil.AD_TYPE_ENTERSCREEN) {
            ad.listener.onCloseResult();
        }

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        LogUtil.log("谷歌广告下载失败");
        if (ad.listener != null) {
            ad.listener.onReceiveResult(-1, null);
        }
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        AdManager.getInstance();
        if (ad.listener != null) {
            ad.listener.onClickResult();
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        LogUtil.log("谷歌广告完成加载");
        if (ad.listener != null) {
            ad.listener.onReceiveResult(1, AdUtil.PLATFORM_GOOGLE);
        }

        // A banner counts as shown as soon as it loads, while an interstitial reports showing from
        // onAdOpened.
        if (ad.adType == AdUtil.AD_TYPE_BANNER && ad.listener != null) {
            ad.listener.onShowResult();
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // Only the interstitial type reports showing here; full-screen and enter-screen opens pass
        // without a show event.
        if (ad.listener != null && ad.adType == AdUtil.AD_TYPE_INTERSPACE) {
            LogUtil.log("谷歌插屏广告被展示成功，onAdOpened,点击事件");
            ad.listener.onShowResult();
        }
    }

}
