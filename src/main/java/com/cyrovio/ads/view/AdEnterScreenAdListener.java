/*
 * Receives AllianceController results for an AdEnterScreen and turns them into
 * AdEnterScreenListener calls. Click, close and show events are forwarded as they come, and close
 * also hides the content. onReceiveResult first decodes the status, then reports only the first
 * outcome. After a result with an offset status, it may start one platform-only reload through
 * loadLatest.
 */
package com.cyrovio.ads.view;

import com.cyrovio.ads.listener.AdResultListener;
import com.cyrovio.ads.log.LogUtil;

class AdEnterScreenAdListener implements AdResultListener
{

    /**
     * Gives access to the screen's package-private flags and listener, which this class reads and
     * writes directly.
     */
    final AdEnterScreen enclosingScreen;

    /**
     * @param adenterscreen
     */
    AdEnterScreenAdListener(AdEnterScreen adenterscreen)
    {
        this.enclosingScreen = adenterscreen;
    }

    public void onClickResult()
    {
        LogUtil.log("AdEnterScreen onAdClick");
        if (enclosingScreen.listener != null)
            enclosingScreen.listener.onClickEnterScreenAd();
        else
            LogUtil.log("no listener or listener recycle");
    }

    public void onCloseResult()
    {
        LogUtil.log("AdEnterScreen onAdClose");
        // The content is hidden before the app is notified, so it is already hidden when
        // onCloseEnterScreenAd runs.
        enclosingScreen.setContentVisible(false);
        if (enclosingScreen.listener != null)
            enclosingScreen.listener.onCloseEnterScreenAd();
        else
            LogUtil.log("no listener or listener recycle");
    }

    public void onClickResult(int event, String target)
    {
        LogUtil.log("AdEnterScreen onAdClick:" + event);
        if (enclosingScreen.listener != null)
            enclosingScreen.listener.onClickEnterScreenAd(event, target);
        else
            LogUtil.log("no listener or listener recycle");
    }

    public void onReceiveResult(int status, String extension)
    {
        // Clears the in-progress flag first so that the loadLatest call below is not rejected by
        // isRequesting.
        enclosingScreen.endRequest();
        int result = status;
        boolean offsetStatus = false;
        // Statuses above 9000 are offset by 10000: 10001 becomes 1 with offsetStatus true, and
        // 9990 becomes -10.
        if (status > 9000)
        {
            result = status - 10000;
            offsetStatus = true;
        }
        // A result of -10 is ignored when a waiting duration is set, which leaves the timeout to
        // decide; with no duration, -10 is reported as a failure.
        if (enclosingScreen.waitingDuration <= 0 || result != -10)
        {
        	// Only the first outcome reaches the app; later results, such as the one from
        	// loadLatest, skip the callbacks but can still reach the reload check below.
        	if(!enclosingScreen.advanceResponse){
                enclosingScreen.advanceResponse = true;
                // Marked loaded even on failure, which stops the timeout handler from reporting a
                // second failure.
                enclosingScreen.setLoaded(true);
                if (result == 1)
                {
                    LogUtil.log("AdEnterScreen onAdReceive success");
                    if (enclosingScreen.listener != null)
                        enclosingScreen.listener.onReceiveEnterScreenAd();
                    else
                        LogUtil.log("no listener or listener recycle");
                    if (enclosingScreen.autoShow)
                        enclosingScreen.show();
                } else
                {
                    LogUtil.log("AdEnterScreen onAdReceive fail:" + extension + status + result);
                    enclosingScreen.setContentVisible(false);
                    if (enclosingScreen.listener != null)
                        enclosingScreen.listener.onReceiveFailed();
                    else
                        LogUtil.log("no listener or listener recycle");
                }
        	}
            // Only an offset status triggers the platform-only reload, and hasFromWeb limits it to
            // one reload per screen.
            if (offsetStatus && !enclosingScreen.hasFromWeb && result != -10)
            {
                enclosingScreen.hasFromWeb = true;
                enclosingScreen.loadLatest();
            }
            LogUtil.log("adenterscreen MyAdListener onAdReceive status " + status + ", result " + result + ", hasFromWeb " + enclosingScreen.hasFromWeb + ", isFromCache " + enclosingScreen.advanceResponse);
        }
    }

    public void onShowResult()
    {
        LogUtil.log("AdEnterScreen onAdDisplay");
        if (enclosingScreen.listener != null)
            enclosingScreen.listener.onDisplayEnterScreenAd();
        else
            LogUtil.log("no listener or listener recycle");
    }
}
