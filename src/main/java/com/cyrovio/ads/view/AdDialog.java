/*
 * Base for ad dialogs: it builds a transparent RelativeLayout as the content view, loads close
 * button and tag images from assets, and reports display, close-click and closed events to an
 * AdStatusListener. Subclasses place the ad content in showAd and set up the window in
 * setupWindow, which onCreate calls when the dialog is first created. show can schedule an
 * automatic dismiss through a Handler, and leaving the window cancels any pending one. Width,
 * height, closeability and tag visibility set beforehand are kept in fields and applied when the
 * window or tag is set up.
 */
package com.cyrovio.ads.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrovio.ads.listener.AdStatusListener;
import com.cyrovio.ads.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 广告展示对话框基类(抽象类)
 */
public abstract class AdDialog extends Dialog implements View.OnClickListener{
	
	/**展示上下文*/
	protected Context context = null;
	/**内容容器*/
	protected RelativeLayout container = null;
	/**关闭按钮*/
	protected ImageView closeButton = null;
	/**标签插件*/
	protected ImageView tagView = null;
	/**目标窗口宽度*/
	protected int width = 0;
	/**目标窗口高度*/
	protected int height = 0;
	/**是否可触击消失*/
	private boolean closeable = true;
	/**广告状态监听*/
	private AdStatusListener listener = null;
	
	/**对话框自动关闭的延迟时间(毫秒)，为0则不自动关闭*/
	private int autoDismissDelay = 0;
	/**
	 * Posts the auto-dismiss; it is created in initLayout on the constructing thread's Looper.
	 */
	private Handler handler = null;
	protected Animation animation = null;
	
	/**
	 * Remembered so that a tag added later by addTagView starts with the last requested
	 * visibility; hidden by default.
	 */
	private boolean tagVisible = false;
	
	/**
	 * 通过上下文构建
	 * @param context 对话框展示上下文
	 */
	public AdDialog(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}
	
	/**
	 * 更新目标窗口大小
	 * @param width 目标窗口宽度,&lt;=0则不更新
	 * @param height 目标窗口高度
	 */
	private AdDialog applyWindowSize(int width, int height){
		// Both sides must be positive, so MATCH_PARENT or WRAP_CONTENT values are never applied
		// here.
		if(width > 0 && height > 0){
			getWindow().setLayout(width, height);
		}
		return this;
	}
	
	/**
	 * 初始化展示对话框容器
	 */
	private void initLayout(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		container = new RelativeLayout(context);
		container.setBackgroundColor(Color.TRANSPARENT);
		setContentView(container);
		handler = new Handler();
	}
	
	/**设置广告事件监听*/
	public AdDialog setAdListener(AdStatusListener listener){
		this.listener = listener; return this;
	}
	
	/**
	 * 显示/隐藏标签图
	 * @param flag
	 */
	public void setTagVisible(boolean flag){
		tagVisible = flag;
		if(null != tagView){
			tagView.setVisibility(flag ? View.VISIBLE : View.GONE);
		}
	}
	
	/**设置对话框是否可通过返回键或外部触击关闭，默认为允许*/
	public AdDialog setCloseable(boolean closeable){
		this.closeable = closeable; return this;
	}
	
	/**设置对话框在展示多久后自动消失(毫秒)，小于3000则为0，即不自动消失*/
	public void setAutoDismissDelay(int delaytime){
		// For example, 2000 ms becomes 0 and the dialog never closes by itself, while 5000 ms is
		// kept.
		if(delaytime >= 3000){
			autoDismissDelay = delaytime;
		}else{
			autoDismissDelay = 0;
		}
	}
	
	public void setWindowSize(int width, int height){
		// A pair containing a zero leaves the stored size unchanged. Negative values such as
		// MATCH_PARENT are stored for setupWindow implementations that read them, while
		// applyWindowSize skips them.
		if(0 != width && 0 != height){
			this.width = width;
			this.height = height;
		}
		applyWindowSize(this.width, this.height);
	}
	
	/**
	 * 抽像方法，子类实现展示广告内容
	 * @param view 广告内容view
	 * @param width 实际宽(单位dp)
	 * @param height 实际高(单位dp)
	 */
	public abstract void showAd(View view, int width, int height);
	
	/**
	 * 设置动画
	 * @param anim Animation
	 */
	public void setAnimation(Animation anim){
		animation = anim;
	}
	
	/**
	 * 添加关闭按钮
	 * @param btnPath 关闭按钮图片在assets中的路径
	 * @param p 设置关闭按钮位置的ViewGroup.LayoutParams对象
	 */
	protected void addCloseButton(String btnPath, ViewGroup.LayoutParams p, ViewGroup container){
		try{
			LogUtil.log("添加关闭按钮");
			AssetManager am = context.getAssets();
			// Any failure is only logged, and no button is added to the container.
			InputStream is = am.open(btnPath);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			closeButton = new ImageView(context);
			closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
			closeButton.setImageBitmap(bitmap);
			container.addView(closeButton, p);
			closeButton.setOnClickListener(this);
			is.close();
		}catch(Exception e){
			LogUtil.log("添加关闭按钮失败:" + e.getMessage());
		}
	}
	
	public boolean isCloseable() {
		return closeable;
	}

	/**
	 * 子类实现对窗口的设置，在onCreate中调用
	 */
	protected abstract void setupWindow();
	
	protected void addTagView(String markPath, ViewGroup.LayoutParams p, ViewGroup container){
		try {
			LogUtil.log("添加广告标签图");
			AssetManager mangager = getContext().getAssets();
			InputStream is = mangager.open(markPath);
			tagView = new ImageView(getContext());
			tagView.setImageBitmap(BitmapFactory.decodeStream(is));
			tagView.setScaleType(ImageView.ScaleType.FIT_XY);
			tagView.setLayoutParams(p);
			// Reads the stored flag so that setTagVisible calls made before the tag existed still
			// take effect.
			tagView.setVisibility(tagVisible ? View.VISIBLE : View.GONE);
			container.addView(tagView);
			is.close();
		} catch (IOException e) {
			LogUtil.log("初始化推广标签失败：" + e.getMessage());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dismisses before reporting onCloseClick; the window detach that follows also reports
		// onAdClosed.
		dismiss();
		if(null != listener){
			listener.onCloseClick();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.log("AdDialog detach from window");
		// Drops a pending auto-dismiss so it cannot run after the dialog has gone.
		handler.removeCallbacksAndMessages(null);
		if(null != listener){
			listener.onAdClosed();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and dismisses only when closeable, so a non-closeable dialog
		// ignores it; other keys get the default handling.
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(closeable){
				dismiss();
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void show() {
		// The first show creates the dialog, which runs onCreate and therefore setupWindow before
		// the auto-dismiss is scheduled.
		super.show();
		if(autoDismissDelay > 0){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Skips the dismiss if the dialog has already closed.
					if(isShowing()){
						dismiss();
					}
				}
			}, autoDismissDelay);
		}
		// Reports onAdDisplayed on every show call, not only the first.
		if(null != listener){
			listener.onAdDisplayed();
		}
	}
	
}
