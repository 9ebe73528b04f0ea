/*
 * Holds the tracking URLs for one ad, one per event kind (impression, click, download, install,
 * open, close, finish), plus an integer type. Every URL stays null until it is assigned.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;

public class AdEvent implements Serializable {
	/**
	 * These fields have no defaults and no checks, so a getter returns null for any URL that was
	 * never set.
	 */
	private String impressionUrl, clickUrl, downloadUrl, installUrl, openUrl, closeUrl, finishUrl;
	private int type;
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setImpressionUrl(String impressionUrl) {
		this.impressionUrl = impressionUrl;
	}
	
	public String getImpressionUrl() {
		return impressionUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	
	public String getClickUrl() {
		return clickUrl;
	}
	
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	public void setInstallUrl(String installUrl) {
		this.installUrl = installUrl;
	}
	
	public String getInstallUrl() {
		return installUrl;
	}
	
	public void setFinishUrl(String finishUrl) {
		this.finishUrl = finishUrl;
	}
	
	public String getOpenUrl() {
		return openUrl;
	}
	
	public String getCloseUrl() {
		return closeUrl;
	}
	
	public String getFinishUrl() {
		return finishUrl;
	}
}
