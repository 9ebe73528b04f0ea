/*
 * Relays controller results to an AdView. It ends the view's pending request, forwards each event
 * to the view's listener when one is set and logs otherwise, and hides the view itself on failure
 * and on close. On success it also calls show() when the view was created with autoShow.
 */
package com.cyrovio.ads.view;

import com.cyrovio.ads.listener.AdResultListener;
import com.cyrovio.ads.log.LogUtil;

class AdViewEventForwarder implements AdResultListener {
    final AdView owner;

    AdViewEventForwarder(AdView adView) {
        owner = adView;
    }

    @Override
    public void onReceiveResult(int code, String extension) {
        // Cleared before anything else so a later start() is accepted whatever the result.
        owner.endRequest();
        // 1：请求成功
        if (code == 1) {
            LogUtil.log("AdView onAdReceive success");
            if (owner.listener != null) {
                owner.listener.onReceiveAd(extension);
            } else {
                LogUtil.log("no listener or listener recycle");
            }
            // The listener is told first, then the ad is bound.
            if (owner.autoShow) {
                owner.show();
            }
        } else {
            // Any code other than 1 counts as a failure and hides the view.
            LogUtil.log("AdView onAdReceive fail:" + extension);
            owner.setContentVisible(false);
            if (owner.listener != null) {
                owner.listener.onReceiveFailed();
            } else {
                LogUtil.log("no listener or listener recycle");
            }
        }
    }

    @Override
    public void onClickResult(int event, String target) {
        LogUtil.log("AdView onAdClick:" + event);
        if (owner.listener != null) {
            owner.listener.onClickAd(event, target);
        } else {
            LogUtil.log("no listener or listener recycle");
        }
    }

    @Override
    public void onShowResult() {
        LogUtil.log("AdView onAdDisplay");
        if (owner.listener != null) {
            owner.listener.onDisplayAd();
        } else {
            LogUtil.log("no listener or listener recycle");
        }
    }

    @Override
    public void onCloseResult() {
        LogUtil.log("AdView onAdClose");
        // Hides the whole view before telling the listener.
        owner.setContentVisible(false);
        if (owner.listener != null) {
            owner.listener.onCloseAd();
        } else {
            LogUtil.log("no listener or listener recycle");
        }
    }

    @Override
    public void onClickResult() {
        LogUtil.log("AdView onAdClick");
        if (owner.listener != null) {
            owner.listener.onClickAd();
        } else {
            LogUtil.log("no listener or listener recycle");
        }
    }
}
