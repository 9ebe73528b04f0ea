/*
 * Hosts one ad content view inside an ad slot, sizes the slot, and overlays a close button and a
 * promotion tag image loaded from assets. The constructor builds both overlay images hidden.
 * showAd then sizes the layout from the AdSize and the reported content size, replaces all
 * children with the new content, re-adds the overlays on top, and tells the host AdBaseView to
 * show its content. The AdStatusListener hears when content is displayed, when the close button is
 * tapped and when the layout leaves its window. Overlay visibility is switched separately through
 * setCloseButtonVisible and setTagViewVisible.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrovio.ads.listener.AdStatusListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.DeviceUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 广告内容布局，承载广告内容view、关闭按钮和推广标签
 */
public class AdContentLayout extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Optional receiver of display, close-click and closed events; every call site checks it for
	 * null first.
	 */
	private AdStatusListener listener;
	
	private ImageView closeButton;
	private ImageView tagView;
	
	/**当前已显示的广告view*/
	private View adView;
	/**当前广告位控件的尺寸*/
	private AdSize adSize;
	
	/**
	 * Set once by the constructor and read only while the close button is built.
	 */
	private int adType = AdUtil.AD_TYPE_BANNER;
	
	/**
	 * Host whose content visibility showAd and showAdNoOverlay switch on or off.
	 */
	private AdBaseView adHost;
	
	public AdContentLayout(Context context, AdBaseView host, AdSize size,int adType) {
		super(context);
		this.adHost = host;
		this.adSize = size;
		this.adType = adType;
		// The overlays are built here but attached as children only when showAd adds content.
		initViews(context);
	}
	
	/**
	 * 更新当前控件的尺寸
	 * @param width 
	 * 		若广告尺寸宽度为0或WRAP_CONTENT{@link ViewGroup.LayoutParams#WRAP_CONTENT}，则按此网络广告内容宽度(单位:dp)设置，
	 * 		&lt;=0时默认为320dp 
	 * @param height
	 * 		若广告尺寸高度为0或WRAP_CONTENT{@link ViewGroup.LayoutParams#WRAP_CONTENT}，则按此网络广告内容高度(单位:dp)设置，
	 * 		&lt;=0时默认为50dp
	 */
	private void updateLayoutSize(int width,int height){
		// Without an AdSize the layout simply fills its parent.
		int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		if(adSize != null){
			layoutWidth = adSize.getAdLayoutWidth(getContext());
			layoutHeight = adSize.getAdLayoutHeight(getContext());
			// A zero or WRAP_CONTENT slot width means the slot takes the content's own width. For
			// example, 300 dp at density 1.5 gives 450 px, and a width of 0 or less falls back to
			// BANNER_DEFAULT_WIDTH scaled the same way.
			if(adSize.getAdWidth() == 0 ||
					adSize.getAdWidth() == ViewGroup.LayoutParams.WRAP_CONTENT){
				DisplayMetrics dm = getResources().getDisplayMetrics();
				if(width <= 0){
					layoutWidth = (int)(AdSize.BANNER_DEFAULT_WIDTH * dm.density);
				}else{
					layoutWidth = (int)(width * dm.density);
				}
			}
			// Height follows the same rule with BANNER_DEFAULT_HEIGHT as the fallback, so a
			// content height of 50 dp at density 3.0 becomes 150 px.
			if(adSize.getAdHeight() == 0 ||
					adSize.getAdHeight() == ViewGroup.LayoutParams.WRAP_CONTENT){
				DisplayMetrics dm = getResources().getDisplayMetrics();
				if(height <= 0){
					layoutHeight = (int)(AdSize.BANNER_DEFAULT_HEIGHT * dm.density);
				}else{
					layoutHeight = (int)(height * dm.density);
				}
			}
		}
		LogUtil.log("适配广告实际尺寸:" + layoutWidth + "," + layoutHeight);
		// Existing params must be RelativeLayout params for this cast and are changed in place; if
		// there are none, fresh ones are set.
		RelativeLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
		if(null == lp){
			setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));
		}else{
			lp.width = layoutWidth;
			lp.height = layoutHeight;
		}
	}
	
	/**
	 * Builds the close button view without adding it as a child; showAd attaches it after the
	 * content.
	 */
	private void addCloseButton(int marginLeft, int marginTop, int marginRight, int marginButtom){
		try {
			String assetFile = "com.cyrovio.ads/ad_adview.png";
			int size = 0;
			// Each non-banner ad type has its own image and dp size; any other type, banner
			// included, keeps the default image and the banner close size.
			if(AdUtil.AD_TYPE_FULLSCREEN == adType){
				assetFile = "com.cyrovio.ads/ad_fullscreen.png";
				size = DeviceUtil.dipToPx(getContext(), AdUtil.DIMENS_FULLSCREEN_CLOSE);
			}else if(AdUtil.AD_TYPE_ENTERSCREEN == adType){
				assetFile = "com.cyrovio.ads/ad_enterscreen.png";
				size = DeviceUtil.dipToPx(getContext(), AdUtil.DIMENS_ENTERSCREEN_CLOSE);
			}else if(AdUtil.AD_TYPE_INTERSPACE == adType){
				assetFile = "com.cyrovio.ads/ad_interspace.png";
				size = DeviceUtil.dipToPx(getContext(), AdUtil.DIMENS_INTERSPACE_CLOSE);
			}else{
				size = DeviceUtil.dipToPx(getContext(), AdUtil.DIMENS_BANNER_CLOSE);
			}
			AssetManager am = getContext().getAssets();
			InputStream is = am.open(assetFile);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			closeButton = new ImageView(getContext());
			closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
			closeButton.setImageBitmap(bitmap);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					size, size);
			if(AdUtil.AD_TYPE_BANNER == adType){
				//类型6的关闭按钮在右侧垂直居中
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			// Every type is pinned to the right edge; without CENTER_VERTICAL the button sits in
			// the top-right corner.
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.setMargins(marginLeft, marginTop, marginRight, marginButtom);
			closeButton.setLayoutParams(lp);
			closeButton.setOnClickListener(this);
			// Stays hidden until setCloseButtonVisible(true).
			closeButton.setVisibility(View.GONE);
			is.close();
		} catch (Exception e) {
			LogUtil.log("add close button error:" + e.getMessage());
		}
	}
	
	private void initViews(Context context) {
		// A 3 dp margin surrounds the close button, while the tag gets it only on its right side.
		int margin = DeviceUtil.dipToPx(context, 3);
		addCloseButton(margin, margin, margin, margin);
		addTagView(0, 0, margin, 0);
	}
	
	/**
	 * 添加广告标签
	 */
	private void addTagView(int marginLeft,int marginTop,int marginRight,int marginBottom){
		// Only an IOException is caught. If opening the asset fails, tagView stays null, so showAd
		// and setTagViewVisible skip it.
		AssetManager mangager = getContext().getAssets();
		try {
			InputStream is = mangager.open("com.cyrovio.ads/ad_tag.png");
			tagView = new ImageView(getContext());
			tagView.setImageBitmap(BitmapFactory.decodeStream(is));
			tagView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					DeviceUtil.dipToPx(getContext(), AdUtil.DIMENS_TAG_WIDTH), DeviceUtil.dipToPx(getContext(), AdUtil.DIMENS_TAG_HEIGHT));
			// The tag sits in the bottom-right corner and stays hidden until
			// setTagViewVisible(true).
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			tagView.setLayoutParams(lp);
			tagView.setVisibility(View.GONE);
			is.close();
		} catch (IOException e) {
			LogUtil.log("初始化推广标签失败：" + e.getMessage());
		}
	}
	
	/**
	 * 整体对外暴露的显示广告内容的方法，所有的广告内容在调用该方法后都会调用重新布局，如广告控件大小,关闭按钮,标签等
	 * @param view
	 * 		当前显示的广告内容view
	 * @param width 
	 * 		实际广告内容宽度（单位:dp)，默认为320dp 
	 * @param height
	 * 		实际广告内容高度（单位:dp)，默认为50dp
	 * @see AdContentLayout#adView
	 */
	public void showAd(View view ,int width,int height){
		// A null view hides the host's content and fires no listener event.
		if(null != view){
			// Showing the same view again skips resizing and re-adding, but still shows the host
			// content and reports onAdDisplayed again.
			if(adView != view){
				adView = view;
				updateLayoutSize(width, height);
				// Clearing removes the old content and the overlays together; the overlays are
				// added back after the new content so they draw above it.
				if(getChildCount() > 0){
					removeAllViews();
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// A view that still has a parent cannot be added to another ViewGroup, so it is
				// detached first.
				if(null != view.getParent()){
					((ViewGroup) view.getParent()).removeView(view);
				}
				addView(view, lp);
				if(null != closeButton){
					addView(closeButton);
				}
				if(null != tagView){
					addView(tagView);
				}
			}else{
				LogUtil.log("广告内容view一致，不需要重新设置");
			}
			adHost.setContentVisible(true);
			if(null != listener){
				listener.onAdDisplayed();
			}
		}else{
			LogUtil.log("展示控件为空");
			adHost.setContentVisible(false);
		}
	}
	
	/**
	 * 显示广告内容，不添加关闭按钮和标签
	 * @param view 广告view
	 * @param width 宽
	 * @param height 高
	 * @param imageScale 未使用
	 */
	public void showAdNoOverlay(View view ,int width,int height,boolean imageScale){
		if(null != view){
			// Follows the same flow as showAd but never re-adds the close button or tag, so no
			// overlay remains after removeAllViews. A later showAd with this same view takes the
			// unchanged-view branch and adds none either.
			if(adView != view){
				adView = view;
				updateLayoutSize(width, height);
				if(getChildCount() > 0){
					removeAllViews();
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 
						RelativeLayout.LayoutParams.MATCH_PARENT);
				addView(view, lp);
			}else{
				LogUtil.log("广告内容view一致，不需要重新设置");
			}
			adHost.setContentVisible(true);
			if(null != listener){
				listener.onAdDisplayed();
			}
		}else{
			LogUtil.log("展示控件为空");
			adHost.setContentVisible(false);
		}
	}
	
	public void setAdListener(AdStatusListener listener) {
		this.listener = listener;
	}
	
	public void setAdSize(AdSize size){
		this.adSize = size;
	}
	
	/**
	 * 控制是否显示关闭按钮
	 * @param flag
	 * 		true则显示，否则不显示
	 */
	public void setCloseButtonVisible(boolean flag){
		// Does nothing if the button image failed to load.
		if(null != closeButton){
			if(flag){
				closeButton.setVisibility(View.VISIBLE);
			}else{
				closeButton.setVisibility(View.GONE);
			}
		}
	}
	
	public void setTagViewVisible(boolean flag){
		if(null != tagView){
			tagView.setVisibility(flag ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the close button uses this listener. The layout stays attached and leaves closing
		// to the listener.
		if(null != listener){
			listener.onCloseClick();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.log("ContentLayout detach from window");
		// Reports onAdClosed whenever the layout leaves its window, whether or not the close
		// button was tapped.
		if(null != listener){
			listener.onAdClosed();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
	
}
