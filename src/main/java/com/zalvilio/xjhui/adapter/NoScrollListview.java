/*
 * A ListView that consumes every ACTION_MOVE touch event, so the list never scrolls itself; taps
 * and other actions pass through normally.
 */
package com.zalvilio.xjhui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NoScrollListview extends ListView {

	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 吞掉滑动事件，列表本身不滚动
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

}
