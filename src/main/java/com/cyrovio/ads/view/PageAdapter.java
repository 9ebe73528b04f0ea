/*
 * Adapter that serves AdPagerView's cached slot views, including the two wrap-around copies, and
 * uses each view as its own page key.
 */
package com.cyrovio.ads.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyrovio.ads.log.LogUtil;

class PageAdapter extends PagerAdapter {
    final AdPagerView owner;

    PageAdapter(AdPagerView owner) {
        this.owner = owner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays cached in pageViews and is reused on the next
        // instantiateItem.
        container.removeView(owner.pageViews[position]);
    }

    @Override
    public int getCount() {
        // Zero pages when the carousel was given fewer than two images.
        return owner.pageViews == null ? 0 : owner.pageViews.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.log("pager view instantiate:" + position);
        AdImageView image = owner.getPageView(position);
        container.addView(image);
        return image;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
