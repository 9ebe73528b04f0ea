/*
 * Runs AdPagerView's auto-advance: message 1 moves to the next pager slot with animation unless
 * the user is dragging or scrolling is locked, and message 2 drops pending advances.
 */
package com.cyrovio.ads.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AutoScrollHandler extends Handler {
    /**
     * Held weakly so queued delayed messages do not keep a detached pager view from being garbage
     * collected.
     */
    private WeakReference<AdPagerView> viewRef;

    public AutoScrollHandler(AdPagerView adPagerView) {
        viewRef = new WeakReference<AdPagerView>(adPagerView);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AdPagerView pagerView = viewRef.get();
        if (pagerView != null) {
            switch (msg.what) {
                // 自动切换到下一页
                case 1:
                    if (!pagerView.userScrolling && pagerView.viewPager.isScrollEnabled()) {
                        // The pager position is currentPage + 1, so + 2 is the next slot; from the
                        // last real page this lands on the trailing repeat, which AdPagerView then
                        // swaps for slot 1.
                        pagerView.viewPager.setCurrentItem(pagerView.currentPage + 2, true);
                    }
                    break;
                // 暂停自动切换
                case 2:
                    pagerView.handler.removeMessages(1);
                    break;
                default:
                    break;
            }
        }
    }
}
