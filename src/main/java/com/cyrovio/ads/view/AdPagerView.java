/*
 * Looping image carousel that holds pageCount real pages in pageCount + 2 pager slots. Slot 0
 * repeats the last image and the final slot repeats the first. When the pager settles on either
 * repeat slot, onPageSelected records the matching real slot, and onPageScrollStateChanged jumps
 * there without animation once scrolling is idle, so swiping never reaches an end. currentPage
 * holds the zero-based real page, which is the pager position minus one. Auto-advance runs through
 * Handler message 1, which is scheduled after attach, on becoming visible and after each real page
 * selection, and removed on drag, on hiding and on detach.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrovio.ads.listener.AdStatusListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.DeviceUtil;

import java.io.InputStream;

/**
 * 广告横幅
 * <p/>
 * 支持无限滚动，自定义切换间隔，手动或自动滚动。
 */
public class AdPagerView extends RelativeLayout
        implements ViewPager.OnPageChangeListener {
    /**
     * Margin in dip, used both between indicator dots and below the dot row.
     */
    private final int spacing = 3;
    private int adType = AdUtil.AD_TYPE_BANNER;
    /**
     * Length pageCount + 2; getPageView creates the entries lazily and reuses them, and they stay
     * null when init returns early.
     */
    AdImageView[] pageViews;
    private ImageView[] indicators;
    private AdStatusListener pageListener;
    LockableViewPager viewPager;
    private Bitmap indicatorFocused = null;
    private Bitmap indicatorUnfocused = null;
    /**
     * Zero-based index into the real pages and the indicators, not a pager position.
     */
    int currentPage = 0;
    private int autoPlayInterval = 0;
    boolean userScrolling = false;
    /**
     * Last state seen by onPageScrollStateChanged, kept to detect the change into dragging and the
     * change from settling to idle.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private String[] pageUrls;
    Handler handler;
    /**
     * 滚动翻页广告时存储页数
     */
    private int pendingPage = 0;
    /**
     * 是否处于翻页广告滚动状态
     */
    private boolean pendingSelect = false;

    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    /**
     * 创建广告横幅对象
     *
     * @param context       Activity上下文对象
     * @param adType        广告类型
     * @param pageCount     广告图片个数
     */
    public AdPagerView(Context context,int adType, int pageCount) {
        super(context);
        this.adType = adType;
        init(context, pageCount);
    }

    private void loadIndicatorBitmaps() {
        try {
            AssetManager assets = getContext().getAssets();
            InputStream focusedStream = assets.open("com.cyrovio.ads/ad_viewpager_indicator_focused.png");
            indicatorFocused = BitmapFactory.decodeStream(focusedStream);
            InputStream unfocusedStream = assets.open("com.cyrovio.ads/ad_viewpager_indicator_unfocused.png");
            // If either asset fails to open or decode, the exception is logged and that bitmap
            // stays null; init then skips setting it on the dots.
            indicatorUnfocused = BitmapFactory.decodeStream(unfocusedStream);
            focusedStream.close();
            unfocusedStream.close();
        } catch (Exception e) {
            LogUtil.log("init indicator error:" + e.getMessage());
        }
    }

    private void init(Context context, int pageCount) {
        // With fewer than two pages no pager, handler or arrays are created, and the other methods
        // that check viewPager or pageViews for null then do nothing.
        if (pageCount < 2) {
            return;
        }
        handler = new AutoScrollHandler(this);
        indicators = new ImageView[pageCount];
        // Two extra slots hold the wrap-around copies at both ends.
        pageViews = new AdImageView[pageCount + 2];
        pageUrls = new String[pageCount];

        viewPager = new LockableViewPager(context);
        // Created after pageViews so the adapter's getCount sees pageCount + 2.
        PagerAdapter adapter = new PageAdapter(this);
        viewPager.setAdapter(adapter);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(viewPager, params);

        loadIndicatorBitmaps();

        int dotMargin = DeviceUtil.dipToPx(context, spacing);
        LinearLayout indicatorPanel = new LinearLayout(context);
        indicatorPanel.setOrientation(LinearLayout.HORIZONTAL);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, dotMargin);
        addView(indicatorPanel, params);

        int dotSize = DeviceUtil.dipToPx(context, AdUtil.DIMENS_PAGER_TIP);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        indicatorParams.leftMargin = dotMargin;
        indicatorParams.rightMargin = dotMargin;

        for (int i = 0; i < pageCount; i++) {
            ImageView indicator = new ImageView(context);
            indicator.setLayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
            indicators[i] = indicator;
            // The first dot starts focused, matching currentPage 0.
            if (i == 0) {
                if (indicatorFocused != null) {
                    indicator.setImageBitmap(indicatorFocused);
                }
            } else {
                if (indicatorUnfocused != null) {
                    indicator.setImageBitmap(indicatorUnfocused);
                }
            }
            indicatorPanel.addView(indicator, indicatorParams);
        }
    }


    /**
     * 更新翻页指示
     */
    private void updateIndicator(int next) {
        // Compares against currentPage, so callers must update currentPage after this call, not
        // before it.
        if (next != currentPage) {
            ImageView current = indicators[currentPage];
            ImageView target = indicators[next];
            current.setImageBitmap(indicatorUnfocused);
            target.setImageBitmap(indicatorFocused);
        }
    }

    final AdImageView getPageView(int pageIndex) {
        AdImageView pageImage = pageViews[pageIndex];
        if (pageImage == null) {
            pageImage = new AdImageView(this.getContext(), adType);
            pageImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pageImage.setScaleType(scaleType);
            pageImage.setListener(pageListener);
            pageViews[pageIndex] = pageImage;
        }
        // Maps a slot to its URL: slot 0 shows the last URL, the final slot shows the first, and
        // every other slot shows slot minus one. With 3 pages, slots 0 to 4 use URLs 2, 0, 1, 2,
        // 0.
        int urlIndex = pageIndex > 0 ? pageIndex - 1 : 0;
        if (pageIndex == 0) {
            urlIndex = pageUrls.length - 1;
        }
        if (pageIndex == pageViews.length - 1) {
            urlIndex = 0;
        }
        // A slot whose URL has not arrived yet is still returned, just without a path, and gets
        // one on a later setPageUrl call.
        if (pageUrls[urlIndex] != null) {
            pageImage.setPath(pageUrls[urlIndex]);
        }
        return pageImage;
    }

    /**
     * 设置自动播放间隔
     */
    public AdPagerView setAutoPlayInterval(int interval) {
        autoPlayInterval = interval;
        return this;
    }

    /**
     * 设置广告交互事件监听
     */
    public AdPagerView setPageListener(AdStatusListener listener) {
        pageListener = listener;
        return this;
    }

    public void setPageUrl(int index, String url) {
        if (pageViews != null) {
            // The first URL stored for an index wins; later calls for the same index only refresh
            // views.
            if (pageUrls[index] == null) {
                pageUrls[index] = url;
            }
            // The first URL feeds slot 1 and the trailing repeat; moving to slot 1 shows the first
            // real page instead of the leading repeat.
            if (index == 0) {
                getPageView(1);
                getPageView(pageViews.length - 1);//prepare the last page;
                if(viewPager!=null){
                    viewPager.setCurrentItem(1);
                }
            } else if (index == pageUrls.length - 1) {
                // The last URL feeds the leading repeat at slot 0 and its real slot at
                // pageViews.length minus 2.
                getPageView(0);
                getPageView(pageViews.length - 2);
            } else {
                getPageView(index + 1);
            }
        }
    }

    /**
     * 设置翻页时图片填充模式
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            // A non-positive interval turns auto-advance off; message 1 tells AutoScrollHandler to
            // move to the next page.
            if (autoPlayInterval > 0) {
                // 1：自动切换到下一页
                handler.sendEmptyMessageDelayed(1,
                        autoPlayInterval);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            // Clears every pending message so nothing fires after the view leaves the window.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (viewPager != null) {
            if (visibility == View.VISIBLE) {
                // Removing first means repeated visibility changes leave only one pending advance.
                handler.removeMessages(1);
                if (autoPlayInterval > 0) {
                    handler.sendEmptyMessageDelayed(1,
                            autoPlayInterval);
                }
            } else {
                handler.removeMessages(1);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtil.log("\u5e7f\u544a\u6ed1\u52a8\u72b6\u6001\uff1a" + state);
        // Entering the dragging state marks a user scroll and cancels the pending advance; the
        // mark is cleared again only when settling ends in idle.
        if( scrollState != ViewPager.SCROLL_STATE_DRAGGING &&
                state == ViewPager.SCROLL_STATE_DRAGGING) {
            LogUtil.log("\u7528\u6237\u624b\u52a8\u6ed1\u52a8");
            userScrolling = true;
            handler.removeMessages(1);
        }else if(scrollState == ViewPager.SCROLL_STATE_SETTLING &&
                state == ViewPager.SCROLL_STATE_IDLE){
            userScrolling = false;
        }
        // Performs the deferred jump from a repeat slot to its real slot without animation; the
        // resulting onPageSelected then takes the normal branch.
        if (state == ViewPager.SCROLL_STATE_IDLE &&
                pendingSelect  ) {
            viewPager.setCurrentItem(pendingPage, false);
        }
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pendingSelect = false;
        LogUtil.log("\u5e7f\u544a\u9009\u62e9\uff1a" + position);
        int next = position;
        // With 3 pages, selecting slot 0 redirects to slot 3 and selecting slot 4 redirects to
        // slot 1.
        if (position == 0) {
            next = indicators.length;
        } else if (position == indicators.length + 1) {
            next = 1;
        }
        if(next != position){
            pendingPage = next;
            pendingSelect = true;
            // The indicator and listener already report the target page, but currentPage and the
            // timer are updated only when the jump lands.
            updateIndicator(pendingPage - 1);
            if (pageListener != null) {
                pageListener.onUpdateStatus(userScrolling, currentPage, pendingPage - 1);
            }
        }else{
            updateIndicator(position - 1);
            int last = currentPage;
            // Positions 1 to pageCount become real indices 0 to pageCount minus 1.
            currentPage = position - 1;
            if (pageListener != null) {
                pageListener.onUpdateStatus(userScrolling, last, currentPage);
            }
            // Reschedules the next advance after each real page selection; the listener gets
            // userScrolling so it can tell manual swipes from automatic ones.
            if (autoPlayInterval > 0) {
                handler.sendEmptyMessageDelayed(1,
                        autoPlayInterval);
            }
        }

    }

}
