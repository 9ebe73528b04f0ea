/*
 * Android Handler that delivers messages to a BaseAdController held by weak reference, logging and
 * dropping each message once the controller has been collected or destroyed.
 */
package com.cyrovio.ads.manage;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.AdUtil;

import java.lang.ref.WeakReference;

class WeakHandler extends Handler {

    private WeakReference<BaseAdController> controllerRef;

    public WeakHandler(BaseAdController controller) {
        this.controllerRef = new WeakReference<>(controller);
    }


    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            BaseAdController controller = controllerRef.get();
            if (controller != null && !controller.destroyed) {
                // MSG_CONTROL_LISTEN, posted by the connectivity receiver, triggers onRefresh;
                // every other message goes to the subclass's onMessage.
                if (msg.what == AdUtil.MSG_CONTROL_LISTEN) {
                    controller.onRefresh();
                } else {
                    controller.onMessage(msg);
                }
            } else {
                LogUtil.log("控制器已经关闭或被回收");
            }
        }
    }
}
