/*
 * Forwards AllianceController results for an AdFullScreen to its AdFullScreenListener, and logs
 * when no listener is set. onReceiveResult decodes offset statuses and drops -10 entirely.
 * Otherwise it marks the full screen stopped and reports success only for a result of 1.
 */
package com.cyrovio.ads.view;

import com.cyrovio.ads.listener.AdResultListener;
import com.cyrovio.ads.log.LogUtil;

class AdFullScreenAdListener
    implements AdResultListener
{

    final AdFullScreen fullScreen;

    /**
     * @param adfullscreen
     */
    AdFullScreenAdListener(AdFullScreen adfullscreen)
    {
        fullScreen = adfullscreen;
    }

    public void onClickResult()
    {
        LogUtil.log("AdFullScreen onAdClick");
        if(fullScreen.listener != null)
            fullScreen.listener.onClickFullScreenAd();
        else
            LogUtil.log("no listener or listener recycle");
    }

    public void onCloseResult()
    {
        LogUtil.log("AdFullScreen onAdClose");
        if(fullScreen.listener != null)
            fullScreen.listener.onCloseFullScreenAd();
        else
            LogUtil.log("no listener or listener recycle");
    }

    public void onClickResult(int event, String target)
    {
        LogUtil.log("AdFullScreen onAdClick:" + event);
        if(fullScreen.listener != null)
            fullScreen.listener.onClickFullScreenAd(event, target);
        else
            LogUtil.log("no listener or listener recycle");
    }

    public void onReceiveResult(int result, String extension)
    {
        // Statuses above 9000 carry a 10000 offset; for example, 10001 becomes 1 and 9990 becomes
        // -10.
        if(result > 9000)
            result -= 10000;
        // A -10 result returns before markStopped, so no callback is made and the ad is not marked
        // stopped.
        if(result == -10)
            return;
        // Marked stopped before the listener check, so this happens even when no listener is set.
        fullScreen.markStopped();
        if(fullScreen.listener != null)
        {
            if(result == 1)
            {
                LogUtil.log("AdFullScreen onAdReceive success");
                fullScreen.listener.onReceiveFullScreenAd();
            } else
            {
                LogUtil.log("AdFullScreen onAdReceive fail:" + extension);
                fullScreen.listener.onReceiveFailed();
            }
        } else
        {
            LogUtil.log("no listener or listener recycle");
        }
    }

    public void onShowResult()
    {
        LogUtil.log("AdFullScreen onAdDisplay");
        if(fullScreen.listener != null)
            fullScreen.listener.onDisplayFullScreenAd();
        else
            LogUtil.log("no listener or listener recycle");
    }
}
