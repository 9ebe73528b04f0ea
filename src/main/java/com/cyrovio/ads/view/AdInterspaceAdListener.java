/*
 * Forwards AllianceController results for an AdInterspace to its AdInterspaceListener, and logs
 * when no listener is set. onReceiveResult always marks the interspace stopped first. It then
 * reports success only for exactly 1; every other value goes to onReceiveFailed, because no offset
 * decoding is done.
 */
package com.cyrovio.ads.view;

import com.cyrovio.ads.listener.AdResultListener;
import com.cyrovio.ads.log.LogUtil;

class AdInterspaceAdListener implements
        AdResultListener {

    /**
     * @param adinterspace
     */
    AdInterspaceAdListener(AdInterspace adinterspace) {
        interspace = adinterspace;
    }

    @Override
    public void onClickResult() {
        LogUtil.log("AdInterspace onAdClick");
        if(interspace.listener != null)
        interspace.listener.onClickInterspaceAd();
        else
            LogUtil.log("no listener or listener recycle");
            

    }

    @Override
    public void onCloseResult() {
        LogUtil.log("AdInterspace onAdClose");
        if(interspace.listener != null){
            interspace.listener.onCloseInterspaceAd();
        }
        else
            LogUtil.log("no listener or listener recycle");

    }

    @Override
    public void onClickResult(int event, String target) {
        LogUtil.log("AdInterspace onAdClick:" + event);
        if(interspace.listener != null)
        interspace.listener.onClickInterspaceAd(event, target);
        else
            LogUtil.log("no listener or listener recycle");

    }

    @Override
    public void onReceiveResult(int result, String failedReason) {
        // This runs for every result, including before the listener check; a status such as 10001
        // counts as a failure here.
        interspace.markStopped();
        if(interspace.listener != null)
        {
            if (result == 1) {
                LogUtil.log("AdInterspace onAdReceive success");
                interspace.listener.onReceiveInterspaceAd();
            } else {
                LogUtil.log("AdInterspace onAdReceive fail:" + failedReason);
                interspace.listener.onReceiveFailed();
            }
        } else {
            LogUtil.log("no listener or listener recycle");
        }
    }

    @Override
    public void onShowResult() {
        LogUtil.log("AdInterspace onAdDisplay");
        if(interspace.listener != null)
        interspace.listener.onDisplayInterspaceAd();
        else
            LogUtil.log("no listener or listener recycle");
    }

    /**
     * Set once in the constructor; the callbacks read its package-private listener field.
     */
    final AdInterspace interspace;

}
