/*
 * Shows an enter-screen ad inside a RelativeLayout. initView builds a centered content frame and
 * an AllianceController, whose results go to AdEnterScreenAdListener. That listener sets the
 * loaded and advanceResponse flags and calls the app's AdEnterScreenListener. The content stays
 * hidden until a result arrives. If a positive waiting duration is set, attaching to a window
 * starts a one-shot timer; when it fires before any result has marked the ad loaded, the handler
 * hides the content and reports failure. loadLatest runs a second, platform-only request, which
 * the listener starts after a result whose status was offset.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.cyrovio.ads.listener.AdEnterScreenListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AllianceController;
import com.cyrovio.ads.util.AdUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AdEnterScreen extends AdBaseView {

	/**
	 * App callback, read directly by AdEnterScreenAdListener and by the timeout handler; it may be
	 * null.
	 */
	AdEnterScreenListener listener = null;
	private Context context;
	private Animation animation = null;
	private Object lock = new Object();
	/**
	 * Written by the result listener and read by the timeout handler, so it is always accessed
	 * under lock.
	 */
	private boolean adLoaded = false;
	/**
	 * Set by the listener the first time it starts loadLatest, so at most one platform-only
	 * follow-up request is made.
	 */
	boolean hasFromWeb;
	/**
	 * True once a result or a timeout failure has been reported to the app; the listener checks it
	 * so that only the first outcome is delivered.
	 */
	boolean advanceResponse = false;
	/**
	 * Timeout in milliseconds for the first result; 0 or less disables the timer.
	 */
	int waitingDuration = 0;

	public AdEnterScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context, attrs);
	}

	public AdEnterScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context, attrs);
	}

	public AdEnterScreen(final Context context, String adSpaceId) {
		this(context, adSpaceId, true);
	}

	public AdEnterScreen(Context context, String adSpaceId, boolean autoShow) {
		super(context);
		this.adSpaceId = adSpaceId;
		this.autoShow = autoShow;
		this.context = context;
		initView(context, null);
	}

	private void initView(Context context, AttributeSet attrs) {
		boolean isCloseable = true;
		boolean isTagVisible = false;
		if (attrs != null) {
			// Attributes are read with a null namespace, so they must appear in layout XML without
			// a prefix.
			adSpaceId = attrs.getAttributeValue(null, "adSpaceId");
			autoShow = attrs.getAttributeBooleanValue(null,
					"autoShow", false);
			customData = attrs.getAttributeValue(null,
					"adCustomData");
			isCloseable = attrs.getAttributeBooleanValue(null,
					"adCloseable", isCloseable);
			isTagVisible = attrs.getAttributeBooleanValue(null,
					"adTagVisible", isTagVisible);
		}
		adFrame = new AdContentLayout(context, this, null, AdUtil.AD_TYPE_ENTERSCREEN);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(adFrame, layoutParams);
		setCloseable(isCloseable);
		setTagViewVisible(isTagVisible);

		adController = new AllianceController(context, adSpaceId, AdUtil.AD_TYPE_ENTERSCREEN);
		adController.setListener(new AdEnterScreenAdListener(this));
		// Starts hidden; only a successful result (through show) or a later
		// setContentVisible(true) reveals it.
		setContentVisible(false);
	}

	final void setLoaded(boolean loaded) {
		synchronized (lock) {
			adLoaded = loaded;
		}
	}

	/**
	 * 获取最新的广告
	 */
	final void loadLatest() {
		LogUtil.log("startControllerToLoadLastest " + "只请求从平台获取的数据");
		// The secondary controller is replaced even when the method returns early below, so the
		// previous instance is dropped in either case.
		secondaryController = new AllianceController(context, adSpaceId, AdUtil.AD_TYPE_ENTERSCREEN);
		secondaryController.setPlatformOnly(true);
		// Guards against overlapping requests; the listener calls endRequest before it calls
		// loadLatest, so the follow-up can pass this check.
		if (isRequesting()) {
			LogUtil.log("已经在请求广告数据中");
			return;
		}
		beginRequest();
		secondaryController.setTag(customData).loadAd();
	}

	final boolean isAdLoaded() {
		synchronized (lock) {
			return adLoaded;
		}
	}

	private void startWaitingTimer() {
		if (waitingDuration > 0) {
			try {
				// Daemon timer, so it does not keep the process alive; it cancels itself after its
				// single run.
				final Timer timer = new Timer(true);
				TimerTask task = new TimerTask() {
					public void run() {
						// The task runs on the timer thread, so it posts a message to the handler
						// rather than touching views directly.
						handler.sendEmptyMessage(AdUtil.MSG_HANDLE_TIMEOUT);
						timer.cancel();
					}
				};
				timer.schedule(task, waitingDuration);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the view, which is where the timeout check
	 * and view changes run.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (AdUtil.MSG_HANDLE_TIMEOUT == msg.what) {
				Log.i(">>", "isAdLoaded=" + isAdLoaded()
						+ ", isAdvanceResponse=" + advanceResponse
						+ ", mListener=" + listener);
				// 超时 需要回调广告返回结果
				if (!isAdLoaded()) {
					setContentVisible(false);
					if (listener != null) {
						listener.onReceiveFailed();
						// Only set when a listener exists; without one, a late result can still be
						// reported through the listener path.
						advanceResponse = true;
					}
				}
			}
		}
	};

	@Override
	void setContentVisible(boolean visible) {
		super.setContentVisible(visible);
		// The animation restarts each time the content is made visible, not when it is hidden.
		if (animation != null && visible) {
			animation.startNow();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The timeout counts from window attachment, so a duration set after attaching has no
		// effect until the view is attached again.
		startWaitingTimer();
	}

	public AdEnterScreen setAdEnterScreenListener(AdEnterScreenListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void setAnimation(Animation anim) {
		// The animation is remembered only when the frame exists, which initView guarantees after
		// construction.
		if (adFrame != null) {
			animation = anim;
			adFrame.setAnimation(anim);
		}
	}

	public void setAnimationDefault() {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setRepeatCount(0);
		animation.setDuration(1500);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimation(animation);
	}

	public void setWaitingDuration(int duration) {
		this.waitingDuration = duration;
	}

}
