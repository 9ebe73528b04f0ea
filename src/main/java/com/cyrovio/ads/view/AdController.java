/*
 * Drives one ad slot by delegating loading to a BaseAdController and showing to an AdDialog, both
 * assigned outside the shown code. A running flag keeps start from issuing a second loadAd until
 * markStopped clears it. Every call is a no-op while the controller is null.
 */
package com.cyrovio.ads.view;

import android.widget.ImageView;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.manage.BaseAdController;

/**
 * 视图型广告控制器
 */

public class AdController {
	
	/**广告位id**/
	protected String slotId;
	
	/**广告数据请求控制器**/
	protected BaseAdController controller;
	
	protected AdDialog dialog = null;
	
	/**是否正在请求广告数据**/
	private boolean running = false;
	
	protected boolean isRunning() {
		return running;
	}
	
	protected void markRunning() {
		LogUtil.log("设置控制器开始运行");
		this.running = true;
	}
	
	protected void markStopped() {
		LogUtil.log("设置控制器运行结束");
		this.running = false;
	}
	
	public AdController(String posId) {
		this.slotId = posId;
	}
	
	/**
	 * 销毁控制器
	 */
	public void destroy(){
		// Dismisses a visible dialog before releasing it, then destroys the request controller; a
		// second call finds both null and does nothing.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = null;
		
		if(null != controller){
			controller.destroy();
			controller = null;
		}
	}
	
	/**
	 * 用户确认处理广告事件，仅在广告事件由接入方处理时生效
	 * @param current 当前广告事件
	 */
	public void setAdEventConfirm(int current){
		if(null != controller){
			// The confirmation is forwarded only when AdManager reports that ad events are handled
			// by the access party; otherwise it is dropped.
			if(AdManager.getInstance().isAdEventHandleByAccessParty()){
				controller.onAdEventConfirm(current);
			}
		}
	}
	
	/**
	 * 设置浮动型广告渲染填充方式
	 * @param scaleType
	 */
	public void setScaleType(ImageView.ScaleType scaleType){
		if(null != controller){
			controller.setScaleType(scaleType);
		}
	}
	
	/**
	 * 设置浮动型广告推广标签图可见性
	 * @param visible
	 */
	public void setTagViewVisible(boolean visible){
		if(null != dialog){
			dialog.setTagVisible(visible);
		}
	}
	
	/**
	 * 展示广告对话框视图
	 */
	public void show(){
		// Binds only when a dialog exists and is not already showing, so repeat calls while it is
		// visible do nothing.
		if(null != dialog && !dialog.isShowing()){
			if(null != controller){
				controller.bindContainerView(dialog);
			}
		}
	}
	
	/**
	 * 启动广告请求展示控制器，每次启动将会立即向服务端请求广告数据
	 */
	public void start(){
		start(null);
	}
	
	/**
	 * 启动广告请求展示控制器，每次启动将会立即向服务端请求广告数据
	 * @param tag 为广告数据请求制定标签字符串
	 */
	public void start(String tag){
		if(null != controller){
			if(isRunning()){
				LogUtil.log("已经在请求广告数据中");
			}else{
				// The flag is set before loadAd so a repeated start is ignored, and it stays set
				// until markStopped is called.
				markRunning();
				controller.setTag(tag).loadAd();
			}
		}
	}
	
}
