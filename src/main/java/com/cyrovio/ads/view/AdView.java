/*
 * Banner ad view set up from XML attributes or from constructor arguments. Every constructor ends
 * in parseAttributes, which reads the XML attributes when present. It then builds the content
 * frame and a banner controller for the slot, wires the controller's results to an
 * AdViewEventForwarder, and hides the view until an ad is shown. setAdTargetSize later replaces
 * the size using the same text rules, and setAdViewListener sets the listener that the forwarder
 * reports to.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cyrovio.ads.listener.AdViewListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AllianceController;
import com.cyrovio.ads.util.AdUtil;

/**
 * 广告空间显示组件
 *
 */
public class AdView extends AdBaseView {

    /**
     * AdViewEventForwarder reads this directly; when it is null, events are only logged.
     */
    AdViewListener listener = null;

    /**
     * 通过xml指定广告属性创建广告对象
     *
     * @param context Activity上下文
     * @param attrs   xml属性数组
     */
    public AdView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    /**
     * 通过xml指定广告属性创建广告对象
     *
     * @param context  Activity上下文
     * @param attrs    xml属性数组
     * @param defStyle 样式
     */
    public AdView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    /**
     * 代码方式创建广告对象，拿到数据即显示
     *
     * @param context   Activity上下文
     * @param adSpaceId 广告位ID
     */
    public AdView(Context context, String adSpaceId) {
        // Delegates with autoShow true, so attaching to a window starts a load and the first
        // successful result is shown.
        this(context, adSpaceId, true, AdSize.FIT_SCREEN);
    }

    /**
     * 代码方式创建广告对象
     *
     * @param context   Activity上下文
     * @param adSpaceId 广告位ID
     * @param autoShow  设置广告组件是否立即显示，如果为true代表拿到数据即显示
     * @param adSize    广告尺寸
     */
    public AdView(Context context, String adSpaceId, boolean autoShow, AdSize adSize) {
        super(context);
        this.adSpaceId = adSpaceId;
        this.autoShow = autoShow;
        // A null size falls back to full width with a banner-ratio height.
        this.adSize = adSize == null ? AdSize.FIT_SCREEN : adSize;
        // Null attrs keep the constructor values and take the defaults: closeable true and the tag
        // hidden.
        parseAttributes(context, null);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        String targetWidth;
        String targetHeight;
        boolean closeable = true;
        boolean tagVisible = false;
        if (attrs != null) {
            adSpaceId = attrs.getAttributeValue(null, "adSpaceId");
            customData = attrs.getAttributeValue(null, "adCustomData");
            // From XML, autoShow is off unless the attribute is true, unlike the two-argument code
            // constructor.
            autoShow = attrs.getAttributeBooleanValue(null, "autoShow", false);
            targetWidth = attrs.getAttributeValue(null, "adTargetWidth");
            targetHeight = attrs.getAttributeValue(null, "adTargetHeight");
            // A missing attribute reaches Integer.parseInt as null, which throws
            // NumberFormatException, so missing or non-numeric text leaves MATCH_PARENT.
            int width = AdSize.MATCH_PARENT;
            if ("match_parent".equals(targetWidth)) {
                width = AdSize.MATCH_PARENT;
            } else if ("wrap_content".equals(targetWidth)) {
                width = AdSize.WRAP_CONTENT;
            } else {
                try {
                    width = Integer.parseInt(targetWidth);
                } catch (NumberFormatException e) {
                    LogUtil.log("\u6a2a\u5e45xml\u8d44\u6e90\u671f\u671b\u5bbd\u5ea6\u683c\u5f0f\u9519\u8bef\uff1a" + e.getMessage());
                }
            }
            int height = AdSize.MATCH_PARENT;
            if ("match_parent".equals(targetHeight)) {
                height = AdSize.MATCH_PARENT;
            } else if ("wrap_content".equals(targetHeight)) {
                height = AdSize.WRAP_CONTENT;
            } else {
                try {
                    height = Integer.parseInt(targetHeight);
                } catch (NumberFormatException e) {
                    LogUtil.log("\u6a2a\u5e45xml\u8d44\u6e90\u671f\u671b\u9ad8\u5ea6\u683c\u5f0f\u9519\u8bef\uff1a" + e.getMessage());
                }
            }
            adSize = new AdSize(width, height);
            closeable = attrs.getAttributeBooleanValue(null, "adCloseable", true);
            tagVisible = attrs.getAttributeBooleanValue(null, "adTagVisible", false);
        }
        // 6：横幅广告类型
        adFrame = new AdContentLayout(context, this, adSize, AdUtil.AD_TYPE_BANNER);
        LayoutParams recentLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        recentLayoutParams.addRule(CENTER_IN_PARENT);
        this.addView(adFrame, recentLayoutParams);
        // Must come after adFrame is created, since both setters do nothing while it is null.
        setCloseable(closeable);
        setTagViewVisible(tagVisible);
        // Built after the attributes are read so it gets the adSpaceId from XML; its size receives
        // the raw values, which may be the MATCH_PARENT or WRAP_CONTENT codes rather than pixels.
        adController = new AllianceController(context, adSpaceId, AdUtil.AD_TYPE_BANNER);
        adController.setSize(adSize.getAdWidth(), adSize.getAdHeight());
        adController.setListener(new AdViewEventForwarder(this));
        // Starts hidden; outside setVisibility calls are ignored, so only code in this package can
        // show it.
        setContentVisible(false);
    }

    /**
     * 动态设置广告大小
     * @param w 要显示的宽度
     * @param h 要显示的高度
     */
    public void setAdTargetSize(String w,String h){
        // Same parsing as the XML attributes: "wrap_content" gives -2, "320" gives 320 dip, and
        // null or "abc" gives MATCH_PARENT.
        int width = AdSize.MATCH_PARENT;
        if ("match_parent".equals(w)) {
            width = AdSize.MATCH_PARENT;
        } else if ("wrap_content".equals(w)) {
            width = AdSize.WRAP_CONTENT;
        } else {
            try {
                width = Integer.parseInt(w);
            } catch (NumberFormatException e) {
                LogUtil.log("\u6a2a\u5e45xml\u8d44\u6e90\u671f\u671b\u5bbd\u5ea6\u683c\u5f0f\u9519\u8bef\uff1a" + e.getMessage());
            }
        }
        int height = AdSize.MATCH_PARENT;
        if ("match_parent".equals(h)) {
            height = AdSize.MATCH_PARENT;
        } else if ("wrap_content".equals(h)) {
            height = AdSize.WRAP_CONTENT;
        } else {
            try {
                height = Integer.parseInt(h);
            } catch (NumberFormatException e) {
                LogUtil.log("\u6a2a\u5e45xml\u8d44\u6e90\u671f\u671b\u9ad8\u5ea6\u683c\u5f0f\u9519\u8bef\uff1a" + e.getMessage());
            }
        }
        adSize = new AdSize(width,height);
        // Only the frame receives the new size.
        adFrame.setAdSize(adSize);
    }

    /**
     * 设置广告事件监听
     *
     * @param listener 广告响应监听
     * @return 广告对象
     */
    public AdView setAdViewListener(AdViewListener listener) {
        this.listener = listener;
        return this;
    }

}
