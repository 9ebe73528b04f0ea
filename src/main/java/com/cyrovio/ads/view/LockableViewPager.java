/*
 * ViewPager whose touch paging is switched off while scrollEnabled is false; AutoScrollHandler
 * also skips auto-advance then.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

class LockableViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public LockableViewPager(Context context) {
        super(context);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets touches reach children and parents instead of paging.
        if (!scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
