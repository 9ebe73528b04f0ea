/*
 * Size of an ad area, where each side is a value in dip, MATCH_PARENT or WRAP_CONTENT, and the
 * getAdLayout methods convert it to pixels against the screen. A WRAP_CONTENT side is derived from
 * the other side's last computed pixel value using the 320:50 banner ratio, so the fixed side must
 * be computed first. FIT_SCREEN can use MATCH_PARENT and WRAP_CONTENT before their declarations
 * because they are compile-time constants.
 */
package com.cyrovio.ads.view;

import android.content.Context;

/**
 * 广告尺寸
 * <p/>
 * <p>可以指定宽高的数值,<br/>可以设置为全屏或根据内容自行调整的属性值</p>
 */
public class AdSize {
    /**
     * 全屏显示，高度根据内容自行调整
     */
    public static final AdSize FIT_SCREEN = new AdSize(AdSize.MATCH_PARENT, AdSize.WRAP_CONTENT);
    /**
     * 匹配父控件，对应Android中的match_parent属性值
     */
    public static final int MATCH_PARENT = -1;
    /**
     * 根据内容自行调整，对应Android中的wrap_content属性值
     */
    public static final int WRAP_CONTENT = -2;
    /**
     * 默认对话框横向模式宽度
     */
    public static final int DIALOG_DEFAULT_WIDTH = 400;
    /**
     * 默认对话框横向模式高度
     */
    public static final int DIALOG_DEFAULT_HEIGHT = 320;
    /**
     * 对话框横向模式
     */
    public static final AdSize SIZE_DIALOG_LANDSCAPE = new AdSize(400,320);
    /**
     * 对话框竖向模式
     */
    public static final AdSize SIZE_DIALOG_PORTRAIT = new AdSize(320,400);
    /**
     * Banner默认宽度
     */
    public static final int BANNER_DEFAULT_WIDTH = 320;
    /**
     * Banner默认高度
     */
    public static final int BANNER_DEFAULT_HEIGHT = 50;
    private int adWidth;
    private int adHeight;
    /**
     * Last pixel results, shared between the two getters so a WRAP_CONTENT side can read the other
     * side.
     */
    private int computedWidth = 0;
    private int computedHeight = 0;

    /**
     * 创建广告尺寸
     * @param adWidth 广告组件宽度，MATCH_PARENT：全屏宽，WRAP_CONTENT：根据广告高度自适应
     * @param adHeight 广告组件高度，MATCH_PARENT：全屏高，WRAP_CONTENT：根据广告宽度自适应
     */
    public AdSize(int adWidth, int adHeight) {
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    /**
     * 获取广告组件高度
     * @return 高度值，MATCH_PARENT：全屏高，WRAP_CONTENT：根据广告宽度自适应
     */
    public int getAdHeight() {
        return adHeight;
    }

    public int getAdLayoutHeight(Context context) {
        ScreenInfo screenInfo = ScreenInfo.getInstance(context);

        if (adHeight == MATCH_PARENT) {
            computedHeight = screenInfo.getScreenHeight();
        } else if (adHeight == WRAP_CONTENT) {
            // Uses computedWidth from the last getAdLayoutWidth call; a 1080 px width gives 1080 *
            // 50 / 320 = 168 px with integer division.
            computedHeight = computedWidth * BANNER_DEFAULT_HEIGHT / BANNER_DEFAULT_WIDTH;
        } else {
            // Fixed heights are in dip; 50 at density 3.0 gives 150 px.
            computedHeight = (int) (adHeight * screenInfo.getDensity());
        }
        return computedHeight;
    }

    public int getAdLayoutWidth(Context context) {
        ScreenInfo screenInfo = ScreenInfo.getInstance(context);

        if (adWidth == WRAP_CONTENT) {
            // Mirrors the height case: a 150 px height gives 150 * 320 / 50 = 960 px.
            computedWidth = computedHeight * BANNER_DEFAULT_WIDTH / BANNER_DEFAULT_HEIGHT;
        } else if (adWidth == MATCH_PARENT) {
            computedWidth = screenInfo.getScreenWidth();
        } else {
            computedWidth = (int) (adWidth * screenInfo.getDensity());
        }
        return computedWidth;
    }

    /**
     * 获取广告组件宽度
     * @return 宽度值，MATCH_PARENT：全屏宽，WRAP_CONTENT：根据广告高度自适应
     */
    public int getAdWidth() {
        return adWidth;
    }
}
