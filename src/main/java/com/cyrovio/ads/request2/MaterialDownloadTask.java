/*
 * Downloads an ad's image material into the disk cache and reports the local file path through the
 * handler, one message per material, each tagged with an index. One of setCreative, setPublish or
 * setMaterialUrl configures the task. Each of them clears the other two sources, so the last call
 * wins. run then walks a whole group, a single creative or a bare URL, in that order of
 * precedence. File names come from CryptoUtil.md5 of the URL, so a URL already fetched is served
 * from disk without network access.
 */
package com.cyrovio.ads.request2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cyrovio.ads.model.AdCreative;
import com.cyrovio.ads.model.AdData;
import com.cyrovio.ads.model.AdList;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.CryptoUtil;
import com.cyrovio.ads.util.DeviceUtil;

import java.io.File;
import java.util.List;

/**
 * 广告素材下载
 */
public class MaterialDownloadTask extends BaseAdTask {

	private int adType = AdUtil.AD_TYPE_BANNER;
	private AdData creative;
	private AdList publish;
	private String materialUrl;

	@Override
	protected int getMessageType() {
		return AdUtil.MSG_REQUEST_MATERIAL;
	}

	/**
	 * Each setter returns this for chaining and resets the other sources, so run sees only one of
	 * them.
	 */
	public MaterialDownloadTask setCreative(int adType, AdData creative) {
		this.adType = adType;
		this.creative = creative;
		this.publish = null;
		this.materialUrl = null;
		return this;
	}

	public MaterialDownloadTask setPublish(int adType,
			AdList publish) {
		this.adType = adType;
		this.publish = publish;
		this.creative = null;
		this.materialUrl = null;
		return this;
	}

	public MaterialDownloadTask setMaterialUrl(int adType,
			String materialUrl) {
		this.adType = adType;
		this.materialUrl = materialUrl;
		this.creative = null;
		this.publish = null;
		return this;
	}

	public MaterialDownloadTask(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * The index tells the receiver which material of a group the status refers to.
	 */
	private void sendIndexStatus(int index, int status, String description) {
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putInt("status", status);
		bundle.putString("description", description);
		sendMessage(bundle);
	}
	
	/**
	 * Only the template is downloaded, and PlatformAdTask sets it to the first media file. A
	 * creative flagged as having no material sends no message at all for its index.
	 */
	private void handleCreative(int sendingIndex, AdData creative) {
		AdCreative creativeMat = creative.getTemplate();
		if (creativeMat == null) {
			sendIndexStatus(sendingIndex, -1, "广告数据为空");
			return;
		}
		
		if (!creativeMat.isNoMaterial()) {
			downloadMaterial(sendingIndex, creativeMat.getUrl());
		}
	}

	@Override
	public void run() {
		// For a group, items are reported by list position, e.g. the third item gets index 2. A
		// single creative uses its own material index, and a bare URL uses 0.
		if (publish != null) {
			List<AdData> list = publish.getItems();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					handleCreative(i, list.get(i));
				}
			} else {
				sendIndexStatus(0, -1, "广告数据为空");
			}
		} else if(creative != null) {
			handleCreative(creative.getMaterialIndex(), creative);
		} else if (materialUrl != null) {
			downloadMaterial(0, materialUrl);
		} else {
			sendIndexStatus(0, -1, "广告数据为空");
		}
	}

	private void sendBitmap(int index, String bitmapPath) {
		Bundle bundle = new Bundle();
		bundle.putInt("status", 1);
		bundle.putInt("index", index);
		bundle.putString("bitmap", bitmapPath);
		sendMessage(bundle);
	}

	private void downloadMaterial(int index, String url) {
		if (!TextUtils.isEmpty(url)) {
			LogUtil.log("素材地址：" + url);

			String name = null;
			// The name depends only on the URL plus a suffix that marks GIFs. The same URL
			// therefore always maps to the same cached file.
			if (url.endsWith(".gif")) {
				// gif图片类型
				name = CryptoUtil.md5(url) + ".gs";
			} else {
				name = CryptoUtil.md5(url) + ".ots";
			}
			File dir = DeviceUtil.getDiskCacheDir(context, "21CN_ADS");
			if (dir == null) {
				sendIndexStatus(index, -1, "素材保存路径获取失败");
				return;
			}
			
			File file = new File(dir, name);
			// A cached file skips both the network check and the download.
			if (file.exists()) {
				sendBitmap(index, file.getAbsolutePath());
			} else {
				if (!DeviceUtil.isNetworkConnected(context)) {
					sendIndexStatus(index, -2, "网络异常");
					return;
				}
				
				// The download goes to a .tmp file and is renamed only on success. A partial
				// download therefore never sits under the final name that the exists() check looks
				// for.
				File tempFile = new File(dir, name + ".tmp");
				if (HttpHelper.downloadImage(url, tempFile)) {
					tempFile.renameTo(file);
					if (url.endsWith(".gif")) {
						LogUtil.log("传输的图为gif格式");
					}
					// 图片加载成功
					sendBitmap(index, file.getAbsolutePath());
				} else {
					// 图片加载失败
					sendIndexStatus(index, -1, "加载广告图片失败");
				}
			}

		} else {
			sendIndexStatus(index, -1, "请求素材地址为空");
		}
	}
}
