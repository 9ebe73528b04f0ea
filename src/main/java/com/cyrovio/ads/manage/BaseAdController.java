/*
 * Abstract base for ad-slot controllers that load ad data and bind it into a content layout or a
 * dialog. Callers configure it through chained setters, then subclasses implement loading and
 * binding. A WeakHandler created here routes messages back: the network-restored message goes to
 * onRefresh, all others to onMessage. The controller is also its own connectivity broadcast
 * receiver, subscribing once and unsubscribing as soon as a connection is seen. destroy sets the
 * flag the handler checks, clears queued messages, unregisters the receiver and dismisses an open
 * confirm dialog.
 */
package com.cyrovio.ads.manage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cyrovio.ads.listener.AdResultListener;
import com.cyrovio.ads.listener.AdStatusListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.DeviceUtil;
import com.cyrovio.ads.view.AdContentLayout;
import com.cyrovio.ads.view.AdDialog;
import com.cyrovio.ads.view.AdPagerView;

/**
 * 广告位控制器基类；该控制器用来加载对应的广告数据，并加载对应的广告布局
 */
public abstract class BaseAdController extends BroadcastReceiver implements AdStatusListener {

    // 广告位 ID
    protected String adId;

    // 控制器的标识
    protected String tag;

    // 广告类型（AdUtil.AD_TYPE_*）
    public int adType = AdUtil.AD_TYPE_BANNER;

    // 广告的宽度
    protected int width;

    // 广告的高度
    protected int height;

    protected boolean enabled = true;

    protected boolean reload;

    // 构造时传入的 Context
    protected Context context;

    // 广告的回调接口
    public AdResultListener listener;

    // 消息传递的处理类
    protected Handler handler;

    // 确认弹框
    private Dialog dialog = null;

    // 网络状态广播是否已注册
    private boolean receiverRegistered = false;

    // 控制器是否被销毁了；如果被销毁了，返回消息的时候不再进行处理
    protected boolean destroyed = false;

    /**
     * 是否只请求从平台获取的数据，初始状态为 false
     */
    protected boolean platformOnly = false;

    // 图片缩放类型，默认设定为 FIT_XY 缩放类型
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    /**
     * The handler is built with Handler's no-argument constructor, so it binds to the calling
     * thread's Looper; construct on such a thread. It holds this controller only weakly, so queued
     * messages alone do not keep the controller reachable.
     */
    public BaseAdController(Context context, String adId, int adType) {
        this.context = context;
        this.adId = adId;
        this.adType = adType;
        handler = new WeakHandler(this);
    }

    /**
     * 设置广告的自定义回调接口
     * @param listener      广告更新状态的回调接口信息
     * @return   广告展示的控制器
     */
    public BaseAdController setListener(AdResultListener listener) {
        // Returns this so the setters can be chained, for example setListener(l).setSize(320,
        // 50).setTag("top").
        this.listener = listener;
        return this;
    }

    // 加载广告数据
    public abstract void loadAd();

    /**
     * 接入方确认广告事件之后回调的方法
     *
     * @param event 确认的广告事件
     */
    public void onAdEventConfirm(int event) {

    }


    /**
     * 处理 Handler 收到的消息（what 为 0 的除外）
     *
     * @param msg 对应的消息
     */
    protected abstract void onMessage(Message msg);


    /**
     * 设置图片的缩放类型；可以设置， null 值将会被忽略
     *
     * @param scaleType 图片缩放类型
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        // A null argument keeps the current type, which is FIT_XY until a non-null value is set.
        if (scaleType != null) {
            this.scaleType = scaleType;
        }
    }

    /**
     * 修改图片对应的缩放类型
     *
     * @param imageView 广告位的 ImageView 对象
     */
    protected void applyScaleType(ImageView imageView) {
        // A null view is skipped, so callers need not check whether the layout produced an image.
        if (imageView != null) {
            LogUtil.log("修改图片的测量尺寸和缩放类型：" + scaleType);
            imageView.setScaleType(scaleType);
        }
    }


    /**
     * 修改图片对应的缩放类型
     *
     * @param viewPager 轮播广告的 ViewPagerView 对象
     */
    protected void applyScaleType(AdPagerView viewPager) {
        if (viewPager != null) {
            LogUtil.log("修改图片的测量尺寸和缩放类型：" + scaleType);
            viewPager.setScaleType(scaleType);
        }
    }

    /**
     * 往外独立的 ViewGroup 对象上面去绑定数据
     *
     * @param contentView 该广告位对应的内容布局
     */
    public abstract void bindItemView(AdContentLayout contentView);

    /**
     * 绑定对应类型广告位的弹框
     *
     * @param dialog 对应的弹框控件
     */
    public abstract void bindContainerView(AdDialog dialog);


    /**
     * 交给 AdManager 执行
     */
    protected void postToManager(Runnable callback) {
        // If AdManager.getInstance() returns null, the callback is dropped without running and
        // without any log.
        AdManager manager = AdManager.getInstance();
        if (manager != null) {
            manager.runInBackground(callback);
        }
    }


    // 展示确认弹框的监听项
    public interface DialogCallback {

        void onNegative();

        void onPositive();
    }


    // 弹框的点击事件
    static class PositiveClickListener implements DialogInterface.OnClickListener {

        private final DialogCallback callback;

        /**
         * Forwards the dialog's positive button to the callback; with a null callback the click
         * does nothing else here.
         */
        PositiveClickListener(DialogCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (callback != null) {
                callback.onPositive();
            }
        }
    }

    static class NegativeClickListener implements DialogInterface.OnClickListener {

        private final DialogCallback callback;

        /**
         * Same as the positive listener but calls onNegative.
         */
        NegativeClickListener(DialogCallback callback) {
            this.callback = callback;
        }


        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (callback != null) {
                callback.onNegative();
            }
        }
    }

    /**
     * 展示一个带确定确认和取消按钮的通用弹框
     *
     * @param title    弹框的标题
     * @param message  弹框的信息
     * @param callback 对应弹框点击事件的回调接口信息
     */
    protected void showConfirmDialog(String title, String message, final DialogCallback callback) {
        // Only one confirm dialog per controller is kept: a visible one is dismissed before its
        // reference is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The dialog uses the constructor's Context, so showing it depends on that context being
        // able to host a window.
        dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("是", new PositiveClickListener(callback))
                .setNegativeButton("否", new NegativeClickListener(callback))
                .create();
        dialog.show();
    }

    /**
     * 设置广告的宽高属性
     *
     * @param width  宽度
     * @param height 高度
     */
    public BaseAdController setSize(int width, int height) {
        // No range check is done; zero or negative values are stored as given.
        this.height = height;
        this.width = width;
        return this;
    }

    // 设置标识
    public BaseAdController setTag(String str) {
        this.tag = str;
        return this;
    }

    public BaseAdController setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * 销毁控制器
     */
    public void destroy() {
        // The flag is set before messages are removed, so any message the handler still dispatches
        // is ignored by WeakHandler.
        destroyed = true;
        // 移除所有的消息
        handler.removeCallbacksAndMessages(null);
        // 注销网络监听
        unregisterNetworkReceiver();
        // A dialog that is not showing is left referenced; only a visible one is dismissed and
        // cleared.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 网络恢复后回调
     */
    protected void onRefresh() {

    }

    /**
     * 设置是否只请求从平台获取的数据
     *
     * @param platformOnly 是否只从平台获取
     */
    public void setPlatformOnly(boolean platformOnly) {
        this.platformOnly = platformOnly;
    }


    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        // Throws NullPointerException if the controller was built with a null Context, unlike the
        // register and unregister methods, which check for null.
        return context.getApplicationContext();
    }

    /**
     * 注册网络状态监听广播
     */
    protected void registerNetworkReceiver() {
        // Nothing is registered after destroy, and receiverRegistered makes repeated calls
        // register the receiver only once.
        if (!destroyed) {
            Context context = getContext();
            if (context != null) {
                LogUtil.log("注册网络监听");
                if (!receiverRegistered) {
                    receiverRegistered = true;
                    context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts reporting no connection are ignored; the first one reporting a connection
        // posts MSG_CONTROL_LISTEN, which WeakHandler turns into onRefresh, and then unregisters
        // so the refresh fires once per registration.
        if (DeviceUtil.isNetworkConnected(context)) {
            Message message = handler.obtainMessage();
            message.what = AdUtil.MSG_CONTROL_LISTEN;
            message.sendToTarget();
            unregisterNetworkReceiver();
        }
    }

    protected void unregisterNetworkReceiver() {
        Context context = getContext();
        if (context != null) {
            LogUtil.log("结束监听网络");
            // The flag guards against calling unregisterReceiver on a receiver that is not
            // registered, which Android rejects with IllegalArgumentException; it is cleared
            // before the call.
            if (receiverRegistered) {
                receiverRegistered = false;
                context.unregisterReceiver(this);
            }
        }
    }


}
