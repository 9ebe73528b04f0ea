/*
 * Full-screen ad dialog, used for either a full-screen or an enter-screen ad; the flag picks only
 * the close button image. showAd swaps in new content that fills the container, then adds a close
 * button in the top-right corner and a tag in the bottom-right corner, and starts an animation
 * when one was set. setupWindow, run from onCreate, makes the window transparent, undimmed and
 * hardware accelerated at the size stored through setWindowSize.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.DeviceUtil;

public class FullScreenAdDialog extends AdDialog {
	
	/**
	 * Margin in dp around the close button, and to the right and below the tag.
	 */
	private final int margin = 5;
	private View adView;
	//是否是插屏
	private boolean enterScreen = false;

	public FullScreenAdDialog(Context context, boolean isEnterScreen) {
		super(context);
		this.enterScreen = isEnterScreen;
		// Runs after the base constructor, which has already created the container.
		initLayout();
	}
	
	private void initLayout(){
		LogUtil.log("全屏弹出框初始化");
		container.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 开始动画
	 */
	private void startAnimation(){
		LogUtil.log("设置动画效果");
		// If no animation was set, a default is built: a 1.5 s fade from transparent to opaque
		// that keeps its end state.
		if(null == animation){
			//起始和结束状态
			animation = new AlphaAnimation(0.0f, 1.0f);
			//重复次数
			animation.setRepeatCount(0);
			//动画时间
			animation.setDuration(1500);
			//动画停留效果
			animation.setFillAfter(true);
			AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
			animation.setInterpolator(interpolator);
		}
		adView.setAnimation(animation);
		animation.startNow();
	}
	
	@Override
	public void showAd(View view ,int width,int height) {
		// A null view, or the view already shown, changes nothing; width and height are not read.
		if(null != view && adView != view){
			
			// Clearing also drops the previous close button and tag, which are rebuilt below on
			// top of the new content.
			if(container.getChildCount() > 0){
				container.removeAllViews();
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			container.addView(view, lp);
			adView = view;
			
			int marginPx = DeviceUtil.dipToPx(getContext(), margin);
			// The close button is a fixed 40 dp square.
			int size = DeviceUtil.dipToPx(getContext(), 40);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(size,size);
			closeParams.setMargins(marginPx, marginPx, marginPx, marginPx);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if(enterScreen){
				addCloseButton("com.cyrovio.ads/ad_enterscreen.png", closeParams,container);
			}else{
				addCloseButton("com.cyrovio.ads/ad_fullscreen.png", closeParams,container);
			}
			
			RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(
					DeviceUtil.dipToPx(getContext(), AdUtil.DIMENS_TAG_WIDTH), DeviceUtil.dipToPx(getContext(), AdUtil.DIMENS_TAG_HEIGHT));
			markParams.setMargins(0, 0, marginPx, marginPx);
			markParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			markParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addTagView("com.cyrovio.ads/ad_tag.png", markParams, container);
			// Only an animation supplied through setAnimation is started here.
			if(animation != null){
				startAnimation();
			}
		}else{
			LogUtil.log("广告内容view为空或一致，不需要重新设置");
		}
	}

	@Override
	protected void setupWindow() {
		// A touch outside cancels only when the dialog is closeable, matching how the back key is
		// handled.
		setCanceledOnTouchOutside(isCloseable());
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			window.setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		WindowManager.LayoutParams params = window.getAttributes();
		// Leaves whatever lies behind the dialog undimmed.
		params.dimAmount = 0.0f;
		params.x = 0;
		params.y = 0;
		window.setAttributes(params);
		// Uses the size stored by setWindowSize, which may include MATCH_PARENT values that
		// applyWindowSize skips.
		window.setLayout(width, height);
	}
}
