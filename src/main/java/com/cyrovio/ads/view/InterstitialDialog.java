/*
 * Shows an ad view as an interstitial dialog inside a white rounded panel, with a close button and
 * an ad tag on top. The constructor builds contentLayout inside the inherited container. showAd
 * then fixes the window size, swaps in the new content and adds the overlays. setupWindow applies
 * width and height to both the container and the window. The width, height, context and container
 * fields come from AdDialog.
 */
package com.cyrovio.ads.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.DeviceUtil;

public class InterstitialDialog extends AdDialog{

	/** 窗口展示的内容视图 */
	private View contentView ;
	
	/** 弹出窗口的内容布局 */
	private RelativeLayout contentLayout;
	
	private final int padding = 5;
	
	/** 设置弹出视图的背景和透明色 */
	private void applyBackground(View view, int cornorRadius) {
		
		// The corner radius is in pixels. initLayout passes the padding already converted from dp.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(Color.WHITE);
		drawable.setCornerRadius(cornorRadius);
		view.setBackgroundDrawable(drawable);
	}
	
	/**
	 * Fills only dimensions still unset (0 or WRAP_CONTENT), converting dp to pixels. At density
	 * 2, a requested width of 300 becomes 600 px, and 0 falls back to DIALOG_DEFAULT_WIDTH × 2.
	 */
	private void applyWindowSize(int viewWidth, int viewHeight) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		if (this.width == 0 || this.width == LayoutParams.WRAP_CONTENT) {
			if (viewWidth <= 0) {
				this.width = (int) (AdSize.DIALOG_DEFAULT_WIDTH * dm.density);
			} else {
				this.width = (int) (viewWidth * dm.density);
			}
		}
		if (this.height == 0 || this.height == LayoutParams.WRAP_CONTENT) {
			if (viewHeight <= 0) {
				this.height = (int) (AdSize.DIALOG_DEFAULT_HEIGHT * dm.density);
			} else {
				this.height = (int) (viewHeight * dm.density);
			}
		}
	}
	
	/** 初始化内容布局 */
	private void initLayout(){
		LogUtil.log("插屏弹出框初始化");
		// At density 2, this gives 10 px: a 10 px margin around the panel, 8 px inner padding and
		// a 10 px corner radius.
		int padding = DeviceUtil.dipToPx(getContext(), InterstitialDialog.this.padding);
		// create the layout holding the ad content
		contentLayout = new RelativeLayout(context);
		LayoutParams rtLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rtLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rtLp.setMargins(padding, padding, padding, padding);
		container.addView(contentLayout, rtLp);
		
		// 设置内边距和圆角背景
		contentLayout.setPadding(padding - 2, padding - 2, padding - 2, padding - 2);
		applyBackground(contentLayout , padding);
	}

	public InterstitialDialog(Context context) {
		super(context);
		initLayout();
	}
	
	@Override
	public void showAd(View adContentView, int document_width,
			int document_height) {

		// A null view, or the view already shown, leaves the dialog unchanged.
		if(adContentView == null || this.contentView == adContentView){
			LogUtil.log("广告内容view为空或一致，不需要重新设置");
			return;
		}
		
		applyWindowSize(document_width, document_height);
		
		// 加入新内容
		if(this.contentLayout.getChildCount() > 0){
			this.contentLayout.removeAllViews();
		}
		RelativeLayout.LayoutParams contentLp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		contentLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		this.contentLayout.addView(adContentView, contentLp);
		contentView = adContentView;
		
		// add close button to dialog
		int padding = DeviceUtil.dipToPx(getContext(), InterstitialDialog.this.padding);
		int closeSize = DeviceUtil.dipToPx(getContext(), AdUtil.DIMENS_INTERSPACE_CLOSE);
		RelativeLayout.LayoutParams closeLp = new LayoutParams(closeSize,
				closeSize);
		// Only a right alignment is set, so the close button sits at the container's top-right. It
		// goes in the container rather than the panel, so it overlaps the panel margin.
		closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addCloseButton("com.cyrovio.ads/ad_interspace.png", closeLp, container);
		
		// 添加广告标志
		RelativeLayout.LayoutParams tagLp = new LayoutParams(
				DeviceUtil.dipToPx(getContext(), AdUtil.DIMENS_TAG_WIDTH),
				DeviceUtil.dipToPx(getContext(), AdUtil.DIMENS_TAG_HEIGHT));
		// The tag sits inside the panel's bottom-right corner, inset by the padding.
		tagLp.setMargins(0,0,padding,padding);
		tagLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tagLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addTagView("com.cyrovio.ads/ad_tag.png", tagLp, contentLayout);
	
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void setupWindow() {
		// Whether a touch outside cancels the dialog follows isCloseable.
		setCanceledOnTouchOutside(isCloseable());
		Window window = this.getWindow();
        // A transparent window background lets only the rounded white panel show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
		
		Rect rt = new Rect();
		if(context instanceof Activity){
			((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rt);
		}else{
			this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rt);
		}
		
		ViewGroup.LayoutParams lp = null;
		lp = container.getLayoutParams();

		// The container gets the same pixel size as the window, so the panel fills it.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		container.setLayoutParams(lp);
		WindowManager.LayoutParams params = window.getAttributes();
		// A dim amount of 0 leaves the content behind the dialog undarkened.
		params.dimAmount = 0.0f; // delete the dark after dialog showed
		window.setAttributes(params);

		window.setLayout(width, height);
        
	}
}
