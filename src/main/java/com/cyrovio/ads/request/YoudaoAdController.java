/*
 * Drives one ad slot through requesting data, loading material, display and event reporting, with
 * each step posted as a task to the manager and its result returned to onMessage by message type.
 * loadAd requests data and handleAdResult passes it to processAdData. processAdData loads either
 * an HTML page into a web view or an image through a download task, and handleImageResult then
 * calls onMaterialLoaded, which marks the creative cached and tells the listener. The bind methods
 * show the creative only once it is cached. When a task reports status -2 for no network, a
 * pending flag is set and a network receiver is registered, and onRefresh replays the pending
 * work.
 */
package com.cyrovio.ads.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyrovio.ads.model.AdCreative;
import com.cyrovio.ads.model.AdData;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.manage.BaseAdController;
import com.cyrovio.ads.manage.BaseAdController.DialogCallback;
import com.cyrovio.ads.request2.MaterialDownloadTask;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.DeviceUtil;
import com.cyrovio.ads.view.AdContentLayout;
import com.cyrovio.ads.view.AdDialog;
import com.cyrovio.ads.view.AdImageView;
import com.cyrovio.ads.view.AdWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 有道平台的控制器类
 * 
 */
public class YoudaoAdController extends BaseAdController implements
		DialogCallback {
	/**
	 * Once this is non-null, loadAd reuses it instead of requesting again, and its template's
	 * cached flag decides whether the ad can be displayed.
	 */
	private AdData adData; // 有道广告数据

	/**
	 * Set by loadHtml or loadMaterial; the bind methods show imageView for typeImage, webView for
	 * typeHtml, and nothing for any other value.
	 */
	private int contentType; // 广告类型
	private final int typeImage = 1; // 加载为图片
	private final int typeHtml = 2; // 加载为网页
	private final int typeOther = 3; // 预留类型

	private AdImageView imageView = null; // 图片展示控件
	private AdWebView webView = null;// 网页控件

	/**
	 * Action codes, 1 for impression and 2 for click, of reports that failed for lack of network;
	 * onRefresh rebuilds their URLs from adData.
	 */
	private List<Integer> pendingEvents; // 代表等待上报的事件
	private boolean pendingRequest = false; // 标记是否有待处理的广告请求
	private boolean pendingEventReport = false; // 标记是否存在待处理的事件上报
	private boolean pendingMaterialLoad = false; // 标记是否存在待处理的图片加载

	private String appId; // 有道平台分配的应用id
	private String secretKey; // 有道平台分配的密钥

	/**
	 * Optional second handler that receives the whole ad data bundle as MSG_TRANSFER_ARRANGE after
	 * a successful request.
	 */
	private Handler transferHandler;

	public YoudaoAdController(Context context, String appId, String secretKey,
			String adId, int adType) {
		super(context, adId, adType);
		this.appId = appId;
		this.secretKey = secretKey;
	}

	/**
	 * 事件上报
	 * 
	 * @param eventType
	 *            事件类型
	 * @param url
	 *            事件url
	 */
	private void reportEvent(int eventType, String[] url) {
		LogUtil.log("有道平台控制器请求上报");

		// The task answers on this controller's handler, so its result comes back to onMessage as
		// MSG_REPORT_YOUDAO and goes on to handleEventResult.
		ReportTask task = new ReportTask(getAppContext(), handler);
		task.setParams(eventType, url);
		postToManager(task);
	}

	/**
	 * 处理广告数据，按照不同的广告类型进行数据的准备
	 * 
	 * @param data
	 *            广告数据
	 */
	private void processAdData(AdData data) {
		// A cached creative on the stored data wins over the passed data, so a repeated call skips
		// loading and reports success again.
		if (adData != null && adData.getTemplate() != null && adData.getTemplate().isCached()) {
			// 如果之前已经有广告数据，且素材已经加载成功，则直接进行广告的展示
			onMaterialLoaded();
		} else if (data != null && data.getTemplate() != null) {
			// 否则如果广告数据中广告创意不为空，则直接进行广告的加载
			adData = data;
			if (!adData.getTemplate().isCached()) {
				// 如果素材没有加载成功，则加载素材，该素材有可能是一个html页面
				String html = data.getTemplate().getHtml();
				// HTML takes priority over the template URL; an empty or null HTML string falls
				// back to downloading the image.
				if (!TextUtils.isEmpty(html)) {
					loadHtml(html); // 如果存在html，则优先从html中加载
				} else {
					loadMaterial(data.getTemplate().getUrl());
				}
			} else {
				// 如果素材已经加载成功，则直接进行广告的展示
				onMaterialLoaded();
			}
		} else {
			// 如果广告创意中的信息不完善，则直接记录为失败
			adData = null;
			// The stored data is cleared so that the next loadAd requests fresh data instead of
			// retrying the bad data.
			onReceiveStatus(-1, "广告数据为空");
		}
	}

	/**
	 * 该方法用来加载网页素材
	 */
	private void loadHtml(String html) {
		LogUtil.log("有道平台控制器加载广告html页");

		// 保存当前的广告展示类型
		contentType = typeHtml;

		// 加载网页
		webView = new AdWebView(getContext());
		webView.setListener(this);
		webView.setClickable(enabled);
		webView.loadMaterial(html);
	}

	/**
	 * 该方法用来加载广告素材
	 * 
	 * @param materialUrl
	 *            素材地址
	 */
	private void loadMaterial(String materialUrl) {
		LogUtil.log("有道平台控制器加载广告素材地址");

		// 保存当前的广告展示方式
		contentType = typeImage;

		// 加载图片
		imageView = new AdImageView(this.getContext(), this.adType);
		imageView.setListener(this);
		imageView.setClickable(enabled);

		// Only the image download runs as a task; its result arrives as MSG_REQUEST_MATERIAL, and
		// handleImageResult then gives the file path to imageView.
		MaterialDownloadTask task = new MaterialDownloadTask(getAppContext(), handler);
		task.setMaterialUrl(this.adType, materialUrl);
		this.postToManager(task);
	}

	/**
	 * 执行点击后的打开url操作
	 * 
	 * @param url
	 *            页面地址
	 */
	private void openUrl(String url) {
		DeviceUtil.openWeb(getContext(), url);
	}

	/**
	 * 执行点击后的应用下载操作
	 * 
	 * @param url
	 *            应用地址
	 */
	private void downloadApp(String url) {
		// 判断当前的网络环境，如果是wifi，则直接进行下载，否则弹出提示
		ConnectivityManager manager = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo net = manager.getActiveNetworkInfo();
		// Only a Wi-Fi connection downloads without asking; mobile data or no active network shows
		// a dialog, and its positive answer opens the target in onPositive.
		if (net != null && net.getType() == ConnectivityManager.TYPE_WIFI) {
			DeviceUtil.openWeb(getContext(), url);
		} else {
			showConfirmDialog("提示", "是否下载应用？", this);
		}
	}

	public YoudaoAdController setHandler(Handler handler) {
		this.transferHandler = handler;
		return this;
	}

	@Override
	public void loadAd() {
		LogUtil.log("有道平台控制器请求广告数据");

		if (adData == null) {
			// 1. 表明之前尚未请求过广告数据，则立即请求广告数据
			CachingAdLoader loader = new CachingAdLoader(getAppContext(), handler);
			// The loaded data comes back through the handler as MSG_REQUEST_YOUDAO.
			postToManager(loader.configure(appId, secretKey, adId, adType));
		} else {
			// 2. 否则之前已经请求过广告数据，但尚未展示，则立即加载广告素材
			processAdData(adData);
		}
	}

	@Override
	public void onReceiveStatus(int status, String description) {
		if (listener != null) {
			listener.onReceiveResult(status, description);
		}
	}

	protected void handleAdResult(Bundle data) {
		if (data == null) {
			onReceiveStatus(-1, "广告数据为空");
		} else {
			int status = data.getInt("status");
			if (status == 1) {
				// 请求广告成功，则继续加载广告素材
				LogUtil.log("有道平台控制器获取广告数据成功");

				// This local shadows the field; processAdData stores it in the field only when the
				// field holds no cached creative yet.
				AdData adData = (AdData) data.getSerializable("data");
				processAdData(adData);

				if (transferHandler != null) {
					// The same bundle goes on to transferHandler, when one is set, after material
					// loading has been started.
					Message msg = transferHandler.obtainMessage(AdUtil.MSG_TRANSFER_ARRANGE);
					msg.setData(data);
					msg.sendToTarget();
				}
			} else if (status == -2) {
				// 当前没有网络，则打开广播接受器，等待网络恢复时触发事件
				pendingRequest = true;
				this.registerNetworkReceiver();
			} else {
				// 请求广告失败，进行其他的处理
				String description = data.getString("description");
				LogUtil.log("有道平台控制器获取广告数据失败：" + description + "("
						+ status + ")");
				onReceiveStatus(status, description);
			}
		}
	}

	@Override
	protected void onMessage(Message msg) {
		switch (msg.what) {
		case AdUtil.MSG_REQUEST_YOUDAO: // 广告数据请求结果
			handleAdResult(msg.getData());
			break;
		case AdUtil.MSG_REQUEST_MATERIAL: // 素材加载结果
			handleImageResult(msg.getData());
			break;
		case AdUtil.MSG_REPORT_YOUDAO: // 事件上报结果
			handleEventResult(msg.getData());
			break;
		}
	}

	@Override
	public void bindItemView(AdContentLayout adContainer) {
		// Display needs data, a template and a cached creative; otherwise the call only logs and
		// returns.
		if (adData == null || adData.getTemplate() == null
				|| !adData.getTemplate().isCached()) {
			LogUtil.log("当前有道平台广告数据为空或者素材没有加载成功，展示失败");
			return;
		}		
		
		// 展示创意到容器中
		if (adContainer != null) {
			LogUtil.log("有道平台控制器展示创意");

			adContainer.setAdListener(this);

			int width = adData.getTemplate().getWidth();
			int height = adData.getTemplate().getHeight();
			if (contentType == typeImage) {
				// The scale type is applied to the image view only; the web view is shown as it
				// is.
				applyScaleType(imageView);
				
				adContainer.showAd(imageView, width, height);
			} else if (contentType == typeHtml) {
				adContainer.showAd(webView, width, height);
			}
		}
	}

	@Override
	public void bindContainerView(AdDialog adContainer) {
		if (adData == null || adData.getTemplate() == null
				|| !adData.getTemplate().isCached() || adContainer == null) {
			return;
		}

		// Any exception while filling or showing the dialog is logged and swallowed, so the caller
		// is never told that the dialog failed.
		try {
			LogUtil.log("有道平台展示创意");

			adContainer.setAdListener(this);

			int width = adData.getTemplate().getWidth();
			int height = adData.getTemplate().getHeight();
			if (contentType == typeImage) {
				applyScaleType(imageView);
				
				adContainer.showAd(imageView, width, height);
			} else if (contentType == typeHtml) {
				adContainer.showAd(webView, width, height);
			}

			adContainer.show();
		} catch (Exception e) {
			LogUtil.log("有道平台控制起展示弹窗失败："+e.getMessage());
		}
	}

	@Override
	public void onUpdateStatus(boolean userScrolling, int lastPage, int newPage) {
	}

	@Override
	public void destroy() {
		LogUtil.log("有道平台控制器finish");

		super.destroy();
	}

	/**
	 * 处理事件上报的结果
	 * 
	 * @param data
	 *            包含结果信息的数据对象
	 */
	protected void handleEventResult(Bundle data) {
		if (data != null) {
			int status = data.getInt("status");
			if (status == 1) {
				LogUtil.log("有道平台控制器事件上报成功");
			} else {
				LogUtil.log("有道平台控制器事件上报失败");

				if (status == -2) {
					// 当前没有网络，则打开广播接受器，等待网络恢复时触发事件
					pendingEventReport = true;
					// Duplicates are kept, so two impressions that failed offline become two
					// reports once the network returns.
					if (pendingEvents == null) {
						pendingEvents = new ArrayList<Integer>(1);
					}
					pendingEvents.add(data.getInt("data"));

					this.registerNetworkReceiver();
				}
			}
		}
	}

	@Override
	protected void onRefresh() {
		// 2. 继续处理之前的广告请求
		if (pendingRequest) {
			pendingRequest = false;
			LogUtil.log("网络正常，执行有道广告请求任务");

			this.loadAd();
		}

		// 3.继续处理事件上报任务
		if (pendingEventReport) {
			pendingEventReport = false;
			LogUtil.log("网络正常，执行有道事件上报任务");

			if (pendingEvents != null && adData != null) {
				// The list is detached before the loop, so a report that fails offline again
				// starts a new list instead of growing this one.
				List<Integer> events = pendingEvents;
				pendingEvents = null;

				for (int event : events) {
					// Codes other than 1 and 2 are dropped here.
					if (event == 2) { // 点击事件
						this.reportEvent(event,
								new String[] { adData.getUrl() });
					} else if (event == 1) { // 展示事件
						this.reportEvent(event, adData.getImpressionUrls());
					}
				}
			}
		}

		// 4. 继续处理图片加载任务
		if (pendingMaterialLoad) {
			pendingMaterialLoad = false;
			LogUtil.log("网络正常，执行有道素材加载任务");
			// Reruns processAdData on the stored data, which restarts the image or HTML load
			// because the creative is still not cached.
			processAdData(adData);
		}
	}

	/**
	 * 处理图片的加载结果
	 * 
	 * @param data
	 *            包含结果信息的数据对象
	 */
	protected void handleImageResult(Bundle data) {

		if (data == null) {
			onReceiveStatus(-1, "加载广告图片失败");
		} else {
			int status = data.getInt("status");

			if (status == 1) {
				// 图片下载成功，则直接进行广告的展示

				if(imageView!=null){
					// The bundle's "bitmap" entry is read as a path string and given to the image
					// view before the creative is marked cached.
					imageView.setPath(data.getString("bitmap"));
				}
				this.onMaterialLoaded();
			} else if (status == -2) {
				// 网络异常，则打开网络变化的接受器
				pendingMaterialLoad = true;
				this.registerNetworkReceiver();
			} else {
				onReceiveStatus(status, data.getString("description"));
			}
		}
	}

	@Override
	public void onAdClick() {
		if(!enabled){
			LogUtil.log("有道控制器不处理广告点击");
			return;
		}
		
		// 广告点击处理
		if (adData != null) {
			// 1. 进行点击上报
			reportEvent(2,
					new String[] { adData.getUrl() });

			// 2. 响应事件处理(打开url链接，或进行app下载)
			AdCreative creative = adData.getTemplate();

			// 3. 事件处理
			if (AdManager.getInstance().isAdEventHandleByAccessParty()) {
				// When the access party handles events, this controller opens nothing and passes
				// the click type and target to the listener instead.
				if (listener != null) {
					listener.onClickResult(creative.getClickType(),
							creative.getClickTarget());
				}
			} else {
				if (creative.getClickType() == AdUtil.E_OPEN_PAGE) { // 打开链接
					openUrl(creative.getClickTarget());
				} else if (creative.getClickType() == AdUtil.E_DOWNLOAD) { // 下载应用
					downloadApp(creative.getClickTarget());
				}

				// 4. 回调用户的点击事件
				if (listener != null) {
					listener.onClickResult();
				}
			}
		}
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdDisplayed() {
		if(adData!=null){
			// The shown flag lives on the data object, so the impression is reported once per ad
			// data while onShowResult fires on every display.
			if(!adData.isShown()){
				adData.setShown(true);
				
				reportEvent(1, adData.getImpressionUrls());
			}	
			
			if(listener!=null){
				listener.onShowResult();
			}
		}
	}

	@Override
	public void onPositive() {
		// 广告点击后的点击事件
		if (adData != null) {
			// 1. 响应事件处理(打开url链接，或进行app下载)
			AdCreative creative = adData.getTemplate();
			if (creative != null) {
				// Reached from the download confirmation dialog; the target is opened the same way
				// as on the Wi-Fi path.
				openUrl(creative.getClickTarget());
			}
		}
	}

	@Override
	public void onNegative() {
	}

	@Override
	public void onCloseClick() {
		if(listener!=null){
			listener.onCloseResult();
		}
	}

	@Override
	public void onMaterialLoaded() {
		if(adData!=null){
			AdCreative creative = adData.getTemplate();
			if(creative!=null){
				// Marking the creative cached is what lets the bind methods and processAdData
				// treat the material as ready.
				creative.setCached(true);
			}	
		}

		if(listener!=null){
			// Success reaches the listener as status 1 with "youdao" as the description.
			listener.onReceiveResult(1, "youdao");
		}
	}
}
