/*
 * Holds one event report of the self platform: the position, publish, creative and media file ids,
 * the media file's back data and the integer event type; openUrl and closeUrl are never set. Every
 * string stays null until it is assigned.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;

public class AdEvent implements Serializable {
	/**
	 * These fields have no defaults and no checks, so a getter returns null for any field that was
	 * never set.
	 */
	private String positionId, publishId, creativeId, mediaFileId, openUrl, closeUrl, backData;
	private int type;
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}
	
	public String getPositionId() {
		return positionId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}
	
	public String getPublishId() {
		return publishId;
	}
	
	public void setCreativeId(String creativeId) {
		this.creativeId = creativeId;
	}
	
	public String getCreativeId() {
		return creativeId;
	}
	
	public void setMediaFileId(String mediaFileId) {
		this.mediaFileId = mediaFileId;
	}
	
	public String getMediaFileId() {
		return mediaFileId;
	}
	
	public void setBackData(String backData) {
		this.backData = backData;
	}
	
	public String getOpenUrl() {
		return openUrl;
	}
	
	public String getCloseUrl() {
		return closeUrl;
	}
	
	public String getBackData() {
		return backData;
	}
}
