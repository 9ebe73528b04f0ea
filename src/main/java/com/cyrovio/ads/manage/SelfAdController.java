/*
 * Runs one self-served ad slot. It requests ad data through a platform task, downloads the
 * creative material, puts the chosen view into a layout or dialog, and reports show, click, close
 * and download events. Each network task is posted with the shared handler, and its result comes
 * back to onMessage, which sends it to the matching handle method by message type. A task status
 * of -2 sets a pending flag and calls retryRequest, and onRefresh later re-runs whatever is
 * flagged. The response's LOOP flag decides between a single AdData (image or html) and an AdList
 * shown in a pager, and currentAd, adList, loopMode and displayType are the state shared by the
 * display and event methods.
 */
package com.cyrovio.ads.manage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cyrovio.ads.model.AdCreative;
import com.cyrovio.ads.model.AdData;
import com.cyrovio.ads.model.Tracking;
import com.cyrovio.ads.model.AdEvent;
import com.cyrovio.ads.model.AdList;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.request2.EventReporter;
import com.cyrovio.ads.request2.MaterialDownloadTask;
import com.cyrovio.ads.request2.PlatformAdTask;
import com.cyrovio.ads.request2.ThirdPartyReportTask;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.DeviceUtil;
import com.cyrovio.ads.view.AdContentLayout;
import com.cyrovio.ads.view.AdDialog;
import com.cyrovio.ads.view.AdImageView;
import com.cyrovio.ads.view.AdPagerView;
import com.cyrovio.ads.view.AdWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The controller is also the DialogCallback for its own download confirmation dialog, so the
 * answers reach onPositive and onNegative here.
 */
public class SelfAdController extends BaseAdController implements BaseAdController.DialogCallback {

	/**
	 * content is image.
	 */
	private final int TYPE_SINGLE = 1;

	/**
	 * content is html.
	 */
	private final int TYPE_HTML = 2;

	/**
	 * content is list loop view.
	 */
	private final int TYPE_PAGER = 3;

	/**
	 * retryRequest compares with <=, so with retryCount starting at 0 the receiver is registered
	 * for counts 0 through 5, six times in all, and nothing in this class resets the count.
	 */
	private final int MAX_RETRY = 5;

	/** ad request task */
	private PlatformAdTask requestTask;

	private AdImageView singleView;

	private AdWebView htmlView;

	private AdPagerView pagerView;

	/**
	 * The ad that is shown, clicked and reported; in loop mode it is replaced by the pager's
	 * current item.
	 */
	private AdData currentAd;

	private AdList adList;

	/**
	 * Chooses which of the three views bindItemView and bindContainerView show; loadImageAd,
	 * loadHtmlAd and publishAdList set it.
	 */
	private int displayType;

	/**
	 * Set only when the access party handles a download click; onAdEventConfirm reports download
	 * answers only while it is true, and onAdClosed clears it.
	 */
	private boolean awaitingDownloadResult;

	/**
	 * Taken from the response's LOOP flag; it decides whether loadAd and onRefresh re-run the list
	 * path or the single creative path, and how material results are applied.
	 */
	private boolean loopMode;

	/**
	 * 是否有挂起类型的请求
	 * */
	private boolean pendingAdRequest, pendingEventReport,
			pendingThirdPartyReport, pendingMaterialLoad;

	private int retryCount;

	/**
	 * Starts false and is set false again when a response status is above 9000; while false,
	 * statuses sent to the listener get 10000 added.
	 */
	private boolean isExtendedStatus;

	public SelfAdController(Context context, String adId, int adType) {
		super(context, adId, adType);
		displayType = TYPE_SINGLE;
		requestTask = null;
		singleView = null;
		htmlView = null;
		pagerView = null;
		currentAd = null;
		adList = null;
		awaitingDownloadResult = false;
		loopMode = false;
		pendingAdRequest = false;
		pendingEventReport = false;
		pendingThirdPartyReport = false;
		pendingMaterialLoad = false;
		retryCount = 0;
		isExtendedStatus = false;
		// The task is built once and reused by each loadAd call, which refreshes its platform
		// flag, size and custom data before posting it.
		initRequestTask();
	}

	/**
	 * 上报事件
	 * */
	private void reportEvent(AdData ad, AdCreative creative, int eventType) {
		// No event is sent for a creative whose material never finished loading.
		if (ad == null || creative == null || !creative.isCached()) {
			return;
		}

		// A show event goes out once per ad, because onAdDisplayed and onUpdateStatus mark the ad
		// as shown right after reporting.
		if (eventType == AdUtil.E_AD_SHOW && currentAd.isShown()) {
			LogUtil.log("创意已经展示过，不需要再上报");
			return;
		}

		// The event fields come from currentAd; every caller in this class passes currentAd and
		// its template.
		AdEvent event = new AdEvent();
		event.setPositionId(currentAd.getPositionId());
		event.setCreativeId(currentAd.getId());
		event.setPublishId(currentAd.getPublishId());
		event.setMediaFileId(creative.getMediaFileId());
		event.setType(eventType);
		event.setBackData(creative.getBackData());
		requestEventReport(event);

		// 上报第三方监控地址
		List<Tracking> trackings = currentAd.getTrackings();
		if (trackings != null) {
			List<String> listUrl = new ArrayList<String>();
			boolean reported = false;
			// Only the first tracking entry whose type matches adds URLs, because the loop breaks
			// after it; if no entry matches, no third-party task is posted.
			for (Tracking tracking : trackings) {
				if (tracking.getEventType() == eventType) {
					listUrl.addAll(tracking.getUrls());
					reported = true;
					break;
				}
			}
			if (reported) {
				requestThirdPartyReport(listUrl);
			}
		}
	}

	/**
	 * 轮播列表
	 * */
	private void publishAdList(AdList list) {
		// When a list is already held, the argument is ignored and the held list's material is
		// downloaded again; repeated loadAd calls and retries in loop mode depend on this.
		if (adList != null) {
			// 已经存在广告列表，重新加载素材
			MaterialDownloadTask task = new MaterialDownloadTask(
					getAppContext(), handler);
			postToManager(task.setPublish(adType, adList));
		} else {
			if (list != null && list.getItems() != null) {
				adList = list;
				displayType = TYPE_PAGER;
				// The pager is created once, sized to the first list's item count, and reused
				// afterwards.
				if (pagerView == null) {
					pagerView = new AdPagerView(getContext(), adType,
							adList.getItems().size());
					pagerView.setPageListener(this);
					pagerView.setAutoPlayInterval(adList.getDuration());
					applyScaleType(pagerView);
				}
				MaterialDownloadTask task = new MaterialDownloadTask(
						getAppContext(), handler);
				postToManager(task.setPublish(adType, adList));
			} else {
				// With no list or no items the listener gets -1, sent as 9999 while
				// isExtendedStatus is false.
				adList = null;
				if (listener != null) {
					int status = -1;
					if (!isExtendedStatus) {
						status = 9999;
					}
					LogUtil.log("self controller doPublishPrepare status "
							+ status);
					listener.onReceiveResult(status, "广告数据为空");
				}

			}
		}
	}

	/**
	 * 发送上报事件的请求
	 */
	private void requestEventReport(AdEvent event) {
		LogUtil.log("控制器请求上报事件");

		EventReporter task = new EventReporter(getAppContext(), handler);
		task.addEvent(event);
		postToManager(task);
	}

	/**
	 * request third party url
	 * */
	private void requestThirdPartyReport(List<String> urls) {
		LogUtil.log("控制器请求上报第三方");
		// publish to service
		ThirdPartyReportTask task = new ThirdPartyReportTask(getAppContext(),
				handler);
		task.setThirdPartyUrls(urls);
		postToManager(task);
	}

	/**
	 * prepare creativity
	 */
	private void prepareCreativity(AdData ad) {
		// If the current template is already cached, success is reported at once and the argument
		// is not used.
		if (currentAd != null && currentAd.getTemplate() != null
				&& currentAd.getTemplate().isCached()) {
			onMaterialLoaded();
		} else if (ad != null && ad.getTemplate() != null) {
			LogUtil.log("控制器准备素材加载事项");
			currentAd = ad;
			// A non-empty html string goes to the web view; otherwise the template URL is
			// downloaded as an image.
			if (!currentAd.getTemplate().isCached()) {
				String html = ad.getTemplate().getHtml();
				if (!TextUtils.isEmpty(html)) {
					// 加载html内容
					loadHtmlAd(html);
				} else {
					// 加载图片
					loadImageAd(ad.getTemplate().getUrl());
				}
			} else {
				// Reached when the new ad's template is already cached but the previous
				// currentAd's was not; success is sent as 1, or 10001 while isExtendedStatus is
				// false.
				if (listener != null) {
					int status = 1;
					if (!isExtendedStatus) {
						status = 10001;
					}
					LogUtil.log("self controller doCreativityPrepare status "
							+ status);
					listener.onReceiveResult(status, null);
				}
			}
		} else {
			// onReceiveStatus turns this -1 into 9999 while isExtendedStatus is false.
			currentAd = null;
			onReceiveStatus(-1, "广告数据为空");
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 *            图片地址
	 */
	private void loadImageAd(String url) {
		LogUtil.log("加载广告地址");
		displayType = TYPE_SINGLE;
		// The image view is created once, and it takes the enabled value only at creation.
		if (singleView == null) {
			// create single ad view.
			singleView = new AdImageView(getContext(), adType);
			singleView.setListener(this);
			singleView
					.setClickable(enabled);
		}
		MaterialDownloadTask task = new MaterialDownloadTask(getAppContext(),
				handler);
		// The download result comes back as MSG_REQUEST_MATERIAL, and handleMaterialResult passes
		// the bitmap to singleView.
		postToManager(task.setCreative(adType, currentAd));
	}

	/**
	 * 加载html内容
	 * 
	 * @param html
	 *            html内容
	 */
	private void loadHtmlAd(String html) {
		LogUtil.log("加载广告html页");
		displayType = TYPE_HTML;
		if (htmlView == null) {
			htmlView = new AdWebView(getContext());
			htmlView.setListener(this);
			htmlView
					.setClickable(enabled);
		}
		// No download task is posted for html; onMaterialLoaded is where an html template gets
		// marked cached.
		htmlView.loadMaterial(html);
	}

	/**
	 * make call with number.
	 */
	private void makeCall(String phoneNumber) {
		// From API 23 on, the call is dropped without a word if CALL_PHONE is not granted; no
		// permission request is made here.
		if (Build.VERSION.SDK_INT >= 23) {
			if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}

		try {
			// Everything after the first colon is taken as the number, so "tel:12345" gives
			// "12345"; with no colon indexOf returns -1 and the whole string is used.
			int postion = phoneNumber.indexOf(":");
			String number = phoneNumber.substring(postion + 1);
			DeviceUtil.callPhone(getContext(), number);
		} catch (Exception e) {
			LogUtil.log("打电话格式错误：" + e.getMessage());
		}
	}

	/**
	 * write email and send.
	 * */
	private void sendEmail(String emailUri) {
		try {
			// Expects three parts split on '?': the text after the colon in part 0 is the
			// recipient, the text after '=' in part 1 is the body, and the text after '=' in part
			// 2 is the subject. With fewer parts an index exception is thrown, and the catch logs
			// it.
			String[] split = emailUri.split("\\?");
			String emailTo = split[0];
			emailTo = emailTo.substring(emailTo.indexOf(":") + 1);

			String body = split[1];
			body = body.substring(body.indexOf("=") + 1);

			String subject = split[2];
			subject = subject.substring(subject.indexOf("=") + 1);

			DeviceUtil.sendEmail(getContext(), new String[] { emailTo },
					body, subject, null);
		} catch (Exception e) {
			LogUtil.log("发邮件格式错误:" + e.getMessage());
		}

	}

	/**
	 * write sms content and send.
	 * */
	private void sendSms(String smsUri) {

		// The same silent permission rule as makeCall, here for SEND_SMS.
		if (Build.VERSION.SDK_INT >= 23) {
			if (context.checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}

		try {
			// "smsto:N?body=T" gives recipient N and body T; without a '?' part the index
			// exception is caught and logged.
			String[] split = smsUri.split("\\?");
			String smsTo = split[0];
			smsTo = smsTo.substring(smsTo.indexOf(":") + 1);

			String body = split[1];
			body = body.substring(body.indexOf("=") + 1);

			DeviceUtil.sendSms(getContext(), smsTo, body, null, null);
		} catch (Exception e) {
			LogUtil.log("发短信格式错误:" + e.getMessage());
		}

	}

	/**
	 * init request task with ad params.
	 */
	private void initRequestTask() {
		requestTask = new PlatformAdTask(getAppContext(), handler);
		requestTask.setPosition(adId, adType);
	}

	/**
	 * 重试请求，记录重试次数
	 * */
	private void retryRequest() {
		if (retryCount <= MAX_RETRY) {
			retryCount++;
			// The work itself is repeated in onRefresh, which clears and replays the pending
			// flags.
			registerNetworkReceiver();
		}
	}

	/**
	 * 提示用户是否下载，是则执行下载操作
	 * */
	private void confirmDownload() {
		// The answers come back to onPositive or onNegative, because this controller is passed as
		// the callback.
		showConfirmDialog("提示", "是否下载此应用?", this);
	}

	/**
	 * 替换当前的广告
	 */
	SelfAdController setCurrentAd(AdData ad) {
		// Clearing loopMode makes loadAd prepare this single creative instead of publishing a list
		// again.
		loopMode = false;
		currentAd = ad;
		return this;
	}

	/**
	 * 控制器执行请求任务
	 */
	@Override
	public void loadAd() {
		LogUtil.log("控制器请求广告数据");
		// A network request is made only when neither a single ad nor a list is held; otherwise
		// the held data is prepared again.
		if (currentAd == null && adList == null) {
			LogUtil.log("控制器请求广告创意");
			// request ad
			requestTask.setPlatformOnly(platformOnly);
			requestTask.setSize(width, height);
			requestTask.setCustomData(tag);
			postToManager(requestTask);
		} else {
			if (loopMode) {
				publishAdList(adList);
			} else {
				prepareCreativity(currentAd);
			}
		}
	}

	/**
	 * 下载事件确认
	 * 
	 * @param event
	 *            事件类型
	 */
	@Override
	public void onAdEventConfirm(int event) {
		// Only download answers are reported, and only after a download click was handed to the
		// access party.
		if (awaitingDownloadResult && currentAd != null) {
			LogUtil.log("下载事件确认");
			if (event == AdUtil.E_DOWNLOAD_YES || event == AdUtil.E_DOWNLOAD_NO) {
				reportEvent(currentAd, currentAd.getTemplate(), event);
			}
		}
	}

	/**
	 * 通知广告加载失败
	 * 
	 * @param status
	 *            加载状态
	 * @param description
	 *            状态描述
	 */
	@Override
	public void onReceiveStatus(int status, String description) {
		LogUtil.log("广告加载失败:" + description);
		if (listener != null) {
			// For example -1 becomes 9999 and 1 becomes 10001; values of 9000 and above are passed
			// on unchanged.
			if (!isExtendedStatus && status < 9000) {
				status += 10000;
			}
			LogUtil.log("self controller onAdMaterialFail status " + status);
			listener.onReceiveResult(status, description);
		}
	}

	/**
	 * 处理广告请求结果
	 * 
	 * @param data
	 *            返回数据
	 */
	protected void handleAdResult(Bundle data) {
		if (data == null) {
			onReceiveStatus(-1, "广告数据为空");
		} else {
			int status = data.getInt("status", -1);
			LogUtil.log("self controller handle status " + status);
			// For example 10001 becomes 1 (success) and 9998 becomes -2 (network retry); the shift
			// also clears isExtendedStatus.
			if (status > 9000) {
				status -= 10000;
				isExtendedStatus = false;
			}
			if (status == 1) {
				loopMode = data.getBoolean("LOOP");
				if (loopMode) {
					publishAdList((AdList) data.getSerializable("data"));
				} else {
					prepareCreativity((AdData) data.getSerializable("data"));
				}
			} else {
				String description = data.getString("description");
				LogUtil.log("控制器请求广告数据失败：" + description + "(" + status + ")");
				// With currentAd cleared, a retried loadAd makes a fresh network request as long
				// as adList is also null.
				currentAd = null;

				// -2 is kept as a pending request for retry; every other failure goes straight to
				// the listener.
				if (status == -2) {
					// save pending task
					pendingAdRequest = true;
					retryRequest();
				} else {
					onReceiveStatus(status, description);
				}
			}
		}
	}

	/**
	 * 处理消息过程
	 * 
	 * @param msg
	 *            消息对象
	 */
	@Override
	protected void onMessage(Message msg) {
		Bundle data;
		switch (msg.what) {
		case AdUtil.MSG_REQUEST_CONTENT:
			data = msg.getData();
			handleAdResult(data);
			break;
		case AdUtil.MSG_REPORT_CONTENT:
			data = msg.getData();
			handleEventReportResult(data);
			break;
		case AdUtil.MSG_REQUEST_THIRD:
			data = msg.getData();
			handleThirdPartyResult(data);
			break;
		case AdUtil.MSG_REQUEST_MATERIAL:
			data = msg.getData();
			handleMaterialResult(data);
			break;
		default:
		}
	}

	/**
	 * 控件界面展示创意
	 * 
	 * @param layout
	 *            显示容器控件
	 */
	@Override
	public void bindItemView(AdContentLayout layout) {
		// Nothing is shown until the current template is cached; in loop mode that happens once
		// item 0 has downloaded.
		if (currentAd == null
				|| currentAd.getTemplate() == null
				|| !currentAd.getTemplate()
						.isCached()) {
			LogUtil.log("当前创意为空或者素材没有加载成功，展示不成功");
			return;
		}
		if (layout != null) {
			LogUtil.log("控制器展示创意");
			layout.setAdListener(this);
			// The size comes from the current ad's template, for the pager too.
			int cWidth = currentAd.getTemplate().getWidth();
			int cHeight = currentAd.getTemplate().getHeight();
			if (displayType == TYPE_SINGLE) {
				applyScaleType(singleView);
				layout.showAd(singleView, cWidth, cHeight);
			} else if (displayType == TYPE_HTML) {
				layout.showAd(htmlView, cWidth, cHeight);
			} else if (displayType == TYPE_PAGER) {
				applyScaleType(pagerView);
				layout.showAd(pagerView, cWidth, cHeight);
			}
		}
	}

	/**
	 * 对话框界面展示创意
	 * 
	 * @param dialog
	 *            展示对话框
	 */
	@Override
	public void bindContainerView(AdDialog dialog) {
		try {
			if (currentAd == null
					|| currentAd.getTemplate() == null
					|| !currentAd.getTemplate()
							.isCached() || dialog == null) {
				return;
			}
			LogUtil.log("控制器展示创意");
			dialog.setAdListener(this);
			int cWidth = currentAd.getTemplate().getWidth();
			int cHeight = currentAd.getTemplate().getHeight();
			if (displayType == TYPE_SINGLE) {
				applyScaleType(singleView);
				dialog.showAd(singleView, cWidth, cHeight);
			} else if (displayType == TYPE_HTML) {
				dialog.showAd(htmlView, cWidth, cHeight);
			} else if (displayType == TYPE_PAGER) {
				applyScaleType(pagerView);
				dialog.showAd(pagerView, cWidth, cHeight);
			}
			// Any exception while filling or showing the dialog is caught and only logged.
			dialog.show();
		} catch (Exception e) {
			LogUtil.log("show ad exception:" + e.getMessage());
		}
	}

	/**
	 * 轮播切换到新的一页
	 * 
	 * @param userScrolling
	 *            是否由用户点击切换
	 * @param lastPage
	 *            未使用
	 * @param newPage
	 *            当前页下标
	 */
	@Override
	public void onUpdateStatus(boolean userScrolling, int lastPage, int newPage) {
		// 计算当前的是哪条广告
		if (adList != null) {
			// newPage indexes the list items directly, so it must be a valid position in the list.
			currentAd = adList.getItems().get(newPage);
			if (currentAd != null) {
				// 广告曝光
				reportEvent(currentAd, currentAd.getTemplate(), AdUtil.E_AD_SHOW);
				// Marking the ad shown after reporting keeps a revisited page from sending a
				// second show event; a user swipe also sends a change event each time.
				currentAd.setShown(true);
				if (userScrolling) {
					LogUtil.log("用户点击切换上报");
					reportEvent(currentAd, currentAd.getTemplate(), AdUtil.E_AD_CHANGE);
				}
			}
		}
	}

	/**
	 * 销毁时的处理
	 */
	@Override
	public void destroy() {
		LogUtil.log("自平台控制器finish");
		super.destroy();
	}

	/**
	 * 处理事件上报结果
	 * 
	 * @param data
	 *            返回数据
	 */
	protected void handleEventReportResult(Bundle data) {
		if (data != null) {
			int status = data.getInt("status", -1);
			if (status == 1) {
				LogUtil.log("控制器上报事件成功");
			} else {
				LogUtil.log("控制器上报事件失败："
						+ data.getString("description") + "(" + status + ")");
				if (status == -2) {
					// save pending task
					pendingEventReport = true;
					retryRequest();
				}
			}
		}
	}

	/**
	 * 重试
	 * */
	@Override
	protected void onRefresh() {
		if (pendingAdRequest) {
			LogUtil.log("网络正常，执行自平台广告请求任务");
			// Each flag is cleared before its work runs, so a new -2 result can set it again.
			pendingAdRequest = false;
			loadAd();
		}
		if (pendingEventReport) {
			LogUtil.log("网络正常，执行自平台广告事件上报任务");
			pendingEventReport = false;
			requestEventReport(null);
		}
		if (pendingThirdPartyReport) {
			LogUtil.log("网络正常，执行控自平台第三方监控访问任务");
			pendingThirdPartyReport = false;
			requestThirdPartyReport(null);
		}
		if (pendingMaterialLoad) {
			LogUtil.log("网络正常，执行自平台素材加载任务");
			pendingMaterialLoad = false;
			// Material loading is replayed through the same path that loadAd would choose.
			if (loopMode) {
				publishAdList(adList);
			} else {
				prepareCreativity(currentAd);
			}
		}
	}

	/**
	 * 处理素材加载结果
	 * 
	 * @param data
	 *            返回数据
	 */
	protected void handleMaterialResult(final Bundle data) {
		if (data == null) {
			onReceiveStatus(-1, "加载广告图片失败");
		} else {

			int status = data.getInt("status", -1);
			// In loop mode the index selects the list item; when it is missing it is -1.
			int index = data.getInt("index", -1);
			if (status == 1) {
				LogUtil.log("广告素材加载成功");
				if (loopMode) {
					adList.getItems().get(index).getTemplate().setCached(true);
					if (pagerView != null) {
						pagerView.setPageUrl(index, data.getString("bitmap"));
					}
					// Only item 0's success calls onMaterialLoaded, so the listener hears once for
					// each list load however many items download.
					if (index == 0) {
						currentAd = adList.getItems().get(index);
						onMaterialLoaded();
					}
				} else {
					currentAd.getTemplate().setCached(true);
					if (singleView != null) {
						singleView.setSource(data.getString("bitmap"),
								currentAd.getTemplate().getSegmentRatios(),
								currentAd.getTemplate().getSegmentFlags());
					}
					onMaterialLoaded();
				}
			} else if (status == -2) {
				pendingMaterialLoad = true;
				retryRequest();
			} else {
				LogUtil.log("素材下载失败，素材索引：" + index);
				// A failure reaches the listener only when index is 0; other indexes, including a
				// missing one (-1), are only logged.
				if (index == 0) {
					// 仅首个素材失败才通知上层
					String description = data.getString("description");
					onReceiveStatus(status, description);
				}
			}
		}
	}

	/**
	 * 当点击发生时触发回调
	 */
	@Override
	public void onAdClick() {
		// Clicks are ignored while the controller is disabled.
		if (!enabled) {
			LogUtil.log("广告不处理点击");
			return;
		}
		if (currentAd != null) {
			AdCreative creative = currentAd.getTemplate();
			if (creative == null || !creative.isCached()) {
				return;
			}
			LogUtil.log("广告点击");
			int clickType = creative.getClickType();
			// No-action creatives skip the event report and only notify the listener.
			if (clickType == AdUtil.E_AD_NO_ACTION) {
				if (listener != null) {
					listener.onClickResult();
				}
			} else {
				reportEvent(currentAd, creative, clickType);

				try {
					// The click target is stored URL-encoded and is decoded as UTF-8 before use.
					String target = URLDecoder.decode(creative.getClickTarget(), "UTF-8");// click
							// target
					if (AdManager.getInstance().isAdEventHandleByAccessParty()) {
						// Flagging the download lets the access party's later onAdEventConfirm
						// report the user's answer.
						if (clickType == AdUtil.E_DOWNLOAD) {
							awaitingDownloadResult = true;
						}
						if (listener != null) {
							listener.onClickResult(clickType, target);
						}
					} else {
						// handle by ads sdk.
						switch (clickType) {
						case AdUtil.E_OPEN_PAGE:
							// open url
							DeviceUtil.openWeb(getContext(), target);
							break;
						case AdUtil.E_DOWNLOAD:
							// show download tip
							confirmDownload();
							break;
						case AdUtil.E_CALL_PHONE:
							// make call
							makeCall(target);
							break;
						case AdUtil.E_SEND_EMAIL:
							// mail to
							sendEmail(target);
							break;
						case AdUtil.E_SEND_SMS:
							// send sms
							sendSms(target);
							break;
						}
						if (listener != null) {
							listener.onClickResult();
						}
					}
				} catch (UnsupportedEncodingException e) {
					LogUtil.log("ad click exception:" + e.getMessage());
				}
			}
		}
	}

	/**
	 * 处理第三方事件上报结果
	 * 
	 * @param data
	 *            返回数据
	 */
	protected void handleThirdPartyResult(Bundle data) {
		if (data != null) {
			int status = data.getInt("status", -1);
			if (status == 1) {
				LogUtil.log("控制器上报第三方成功");
			} else {
				LogUtil.log("控制器上报第三方失败");
				// -2 keeps the third-party report pending for retry; other failures are only
				// logged.
				if (status == -2) {
					// save pending task
					pendingThirdPartyReport = true;
					retryRequest();
				}
			}
		}
	}

	/**
	 * confirm view callback.
	 */
	@Override
	public void onNegative() {
		if (currentAd != null) {
			reportEvent(currentAd, currentAd.getTemplate(), AdUtil.E_DOWNLOAD_NO);
		}
	}

	/**
	 * confirm view callback.
	 */
	@Override
	public void onPositive() {
		LogUtil.log("confirm yes download");
		if (currentAd != null) {
			AdCreative creative = currentAd.getTemplate();
			if (creative != null) {
				try {
					// The decoded target opens in the browser; if decoding throws, the trace is
					// printed and the yes event is still reported.
					DeviceUtil.openWeb(getContext(),
							URLDecoder.decode(creative.getClickTarget(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				reportEvent(currentAd, creative, AdUtil.E_DOWNLOAD_YES);
			}
		}
	}

	@Override
	public void onCloseClick() {
		LogUtil.log("广告关闭");
		if (currentAd != null) {
			// The close event is reported and the listener notified only while an ad is held.
			reportEvent(currentAd, currentAd.getTemplate(), AdUtil.E_AD_CLOSE);
			if (listener != null) {
				listener.onCloseResult();
			}
		}

	}

	@Override
	public void onMaterialLoaded() {
		LogUtil.log("广告加载成功");
		// The html path has no download result to mark the template cached, so it is marked here.
		if (displayType == TYPE_HTML && currentAd != null) {
			currentAd.getTemplate().setCached(true);
		}

		if (listener != null) {
			int status = 1;
			if (!isExtendedStatus) {
				status = 10001;
			}
			LogUtil.log("self controller onAdMaterialLoaded status " + status);
			// Success goes out as 1, or 10001 while isExtendedStatus is false, with the
			// description "self".
			listener.onReceiveResult(status, "self");
		}
	}

	@Override
	public void onAdClosed() {
		awaitingDownloadResult = false;
	}

	@Override
	public void onAdDisplayed() {
		// 记录广告展示
		LogUtil.log("广告展示");
		if (currentAd != null) {
			// The show event is sent once per ad, but the listener is notified on every display.
			reportEvent(currentAd, currentAd.getTemplate(), AdUtil.E_AD_SHOW);
			currentAd.setShown(true);
			if (listener != null) {
				listener.onShowResult();
			}
		}
	}
}
