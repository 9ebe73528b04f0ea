package com.zalvilio.xjhui.noactivity.Fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalvilio.xjhui.R;

class NetWorkFragment$BaseTextSwitcherFactory implements ViewSwitcher.ViewFactory{
	final NetWorkFragment fragment;
	NetWorkFragment$BaseTextSwitcherFactory(NetWorkFragment rthatOuterObject) {
		super();
		this.fragment = rthatOuterObject;				
	}

	@Override
	public View makeView() {

		TextView t = new TextView(NetWorkFragment.mainuiactivity);
		
	        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	        t.setSingleLine(true);
	        t.setEllipsize(TextUtils.TruncateAt.END);
	      t.setTextSize(18);
	      t.setTextColor(fragment.getResources().getColor(R.color.text));
	        
	        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		    FrameLayout.LayoutParams.MATCH_PARENT,
		    FrameLayout.LayoutParams.MATCH_PARENT);
		    params.gravity = Gravity.CENTER;
		    params.leftMargin = 10;
	        t.setLayoutParams(params);
	        return t;
	}
	
}
