/*
 * Wraps an AllianceController and a FullScreenAdDialog to show a full-screen ad in a dialog
 * window. initAds chooses the controller's ad type from fullScreenMode and registers
 * AdFullScreenAdListener, which relays results to the app's AdFullScreenListener. It then sizes
 * both the controller and the dialog window to the screen minus the status bar. The public setters
 * pass layout, animation, clickability and display-time settings through to the dialog or
 * controller.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cyrovio.ads.listener.AdFullScreenListener;
import com.cyrovio.ads.manage.AllianceController;
import com.cyrovio.ads.util.AdUtil;

public class AdFullScreen extends AdController
{

	/**
	 * Passed to AdSize for both width and height to request dimensions that match the screen.
	 */
	public final static int MATCH_SCREEN = -1;
	AdFullScreenListener listener = null;
	/**
	 * When true, the controller is created with the enter-screen ad type, and setAdLayout is
	 * allowed to resize.
	 */
	private boolean fullScreenMode = false;
	private Context context = null;

	public AdFullScreen(Context context, String adSpaceId)
	{
		this(context, adSpaceId, false);
	}

	public AdFullScreen(Context context, String adSpaceId, boolean fullScreen)
	{
		super(adSpaceId);
		this.context = context;
		this.fullScreenMode = fullScreen;
		initAds(context);
	}

	/**
	 * 设置广告尺寸
	 * 
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 * @return this
	 */
	private AdFullScreen setSize(int width, int height)
	{
		if (dialog != null)
			dialog.setWindowSize(width, height);
		if (controller != null)
			controller.setSize(width, height);
		return this;
	}

	private void initAds(Context context)
	{
		// This runs after super(adSpaceId), so slotId is assumed to be already set when the
		// controller is created.
		if (!fullScreenMode)
			controller = new AllianceController(context, slotId, AdUtil.AD_TYPE_FULLSCREEN);
		else
			controller = new AllianceController(context, slotId, AdUtil.AD_TYPE_ENTERSCREEN);
		controller.setListener(new AdFullScreenAdListener(this));
		dialog = new FullScreenAdDialog(context, fullScreenMode);
		// The dialog cannot be closed by the user.
		dialog.setCloseable(false);
		AdSize adSize = new AdSize(MATCH_SCREEN, MATCH_SCREEN);
		// The status bar height is subtracted from the height only; for example, a layout height
		// of 1920 px and a 72 px status bar give a 1848 px window.
		setSize(adSize.getAdLayoutWidth(context),
				adSize.getAdLayoutHeight(context) - getStatusBarHeight());
	}

	/**
	 * 获取手机顶部系统状态栏的高度
	 * 
	 * @return 顶部系统状态栏的高度
	 */
	private int getStatusBarHeight()
	{
		int result = 0;
		// getIdentifier returns 0 when the resource does not exist, so the method then returns 0
		// and nothing is subtracted.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public void destroy()
	{
		super.destroy();
		// Clearing the listener makes any later callbacks only log that no listener is set.
		listener = null;
	}

	public AdFullScreen setAdFullScreenListener(AdFullScreenListener listener)
	{
		this.listener = listener;
		return this;
	}

	/**
	 * 
	 * @param width
	 *            单位 px
	 * @param height
	 *            单位 px
	 * @return this
	 */
	public AdFullScreen setAdLayout(int width, int height)
	{
		// Ignored unless in full-screen mode. A width or height of 0 or less falls back to the
		// display size; for example, setAdLayout(0, 800) uses widthPixels by 800. Unlike initAds,
		// no status bar height is subtracted here.
		if (fullScreenMode && context != null)
		{
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			if (width <= 0)
				width = dm.widthPixels;
			if (height <= 0)
				height = dm.heightPixels;
			setSize(width, height);
		}
		return this;
	}

	/**
	 * 新增动画
	 * 
	 * @param anim
	 */
	public void setAnimation(Animation anim)
	{
		if (dialog != null)
			dialog.setAnimation(anim);
	}

	/**
	 * 默认动画
	 */
	public void setAnimationDefault()
	{
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setRepeatCount(0);
		animation.setDuration(1500);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimation(animation);
	}

	/**
	 * 广告是否可点击
	 * 
	 * @param clickable
	 *            可点击:true; 不可点击:false;
	 * @return this
	 */
	public AdFullScreen setClickable(boolean clickable)
	{
		// Clickability is controlled by enabling or disabling the controller.
		if (controller != null)
			controller.setEnabled(clickable);
		return this;
	}

	/**
	 * 设置广告展示时间
	 * 
	 * @param interval
	 *            展示时间
	 * @return this
	 */
	public AdFullScreen setInterval(int interval)
	{
		if (dialog != null)
			dialog.setAutoDismissDelay(interval);
		return this;
	}
}
