/*
 * Base layout for an ad slot that owns an ad controller and a content frame, and that blocks
 * overlapping requests. start() sets the requesting flag before asking the controller to load.
 * Only endRequest() clears the flag, and it is called by the result listener, so further start()
 * calls are ignored until a result comes back. Attaching to a window starts a request when
 * autoShow is set, detaching destroys the controller, and show() hands the frame to the controller
 * for binding. Code outside the class cannot change visibility; only setContentVisible can.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.manage.BaseAdController;

/**
 * 广告空间基本组件
 *
 */
public class AdBaseView extends RelativeLayout {
    /**
     * Ad slot identifier; subclasses set it before they build the controller.
     */
    protected String adSpaceId;
    protected BaseAdController adController = null;
    protected BaseAdController secondaryController = null;
    protected AdContentLayout adFrame = null;
    protected boolean autoShow = false;
    protected String customData = null;
    protected AdSize adSize = AdSize.FIT_SCREEN;
    /**
     * True from beginRequest() until endRequest(); start() reads it to drop duplicate loads.
     */
    private boolean requesting = false;

    /**
     * 代码方式创建广告对象
     *
     * @param context Activity上下文
     */
    public AdBaseView(Context context) {
        super(context);
    }

    /**
     * 通过xml属性创建广告对象
     *
     * @param context Activity上下文
     * @param attrs   xml属性名-属性列表
     */
    public AdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 通过xml属性创建广告对象
     *
     * @param context Activity上下文
     * @param attrs   xml属性名-属性列表
     * @param defStyle 默认样式
     */
    public AdBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Goes through super.setVisibility because the overridden setVisibility below discards every
     * call; hiding uses GONE so the slot takes no layout space.
     */
    void setContentVisible(boolean visible) {
        if (visible) {
            super.setVisibility(View.VISIBLE);
        } else {
            super.setVisibility(View.GONE);
        }
    }

    protected boolean isRequesting() {
        return requesting;
    }

    protected void beginRequest() {
        LogUtil.log("\u8bbe\u7f6e\u63a7\u5236\u5668\u5f00\u59cb\u8fd0\u884c");
        requesting = true;
    }

    protected void endRequest() {
        LogUtil.log("\u8bbe\u7f6e\u63a7\u5236\u5668\u8fd0\u884c\u7ed3\u675f");
        requesting = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.log("\u5e7f\u544a\u7ec4\u4ef6 attach to window");
        // This passes the field, so data set through setCustomData before attachment travels with
        // the automatic request.
        if (autoShow) {
            start(customData);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.log("\u5e7f\u544a\u7ec4\u4ef6 detach to window");
        // Guarded because a subclass may leave the controller null.
        if (adController != null) {
            adController.destroy();
        }
    }

    /**
     * 确认广告事件，仅在广告事件交由接入方处理时生效
     *
     * @param event 广告响应事件类型
     */
    public void setAdEventConfirm(int event) {
        // Both conditions must hold; otherwise the confirmation is dropped without any log.
        if (this.adController != null && AdManager.getInstance().isAdEventHandleByAccessParty()) {
            this.adController.onAdEventConfirm(event);
        }
    }

    /**
     * 设置广告区域是否可关闭
     *
     * @param closeable 是否持有关闭按钮
     */
    public void setCloseable(boolean closeable) {
        if (adFrame != null) {
            adFrame.setCloseButtonVisible(closeable);
        }
    }

    /**
     * 设置广告组件携带的自定义数据
     * <p><strong>注意：</strong> 该方法必须在广告请求发出前调用，否则会被忽略
     *
     * @param customData 自定义数据
     */
    public void setCustomData(String customData) {
        // Only start() without arguments and the automatic start on attach read this, so a value
        // set after a request has gone out waits for the next request.
        this.customData = customData;
    }

    /**
     * 忽略外部的可见性设置，由组件自身控制显示
     */
    @Override
    public void setVisibility(int visibility) {
    }

    /**
     * 设置广告图片填充类型，建议在show方法之前调用
     *
     * @param scaleType 图片填充类型
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (this.adController != null) {
            this.adController.setScaleType(scaleType);
        }
    }

    /**
     * 设置标志的可见性
     *
     * @param visible 标志是否可见
     */
    public void setTagViewVisible(boolean visible) {
        if (adFrame != null) {
            adFrame.setTagViewVisible(visible);
        }
    }

    /**
     * 显示广告结果
     */
    public void show() {
        LogUtil.log("\u5e7f\u544abase view show");
        // Does nothing when no controller exists; binding into adFrame is left to the controller.
        if (adController != null)
            adController.bindItemView(adFrame);
    }

    public void start() {
        start(customData);
    }

    /**
     * 启动广告请求
     *
     * @param customData 自定义数据
     */
    public void start(String customData) {
        if (this.adController != null) {
            // A second call while a load is pending only logs; endRequest() resets the flag when a
            // result arrives.
            if (isRequesting()) {
                LogUtil.log("\u5df2\u7ecf\u5728\u8bf7\u6c42\u5e7f\u544a\u6570\u636e\u4e2d");
            } else {
                beginRequest();
                // The argument shadows the field, so it becomes the tag for this load without
                // replacing the stored customData.
                this.adController.setTag(customData).loadAd();
            }
        }
    }
}
