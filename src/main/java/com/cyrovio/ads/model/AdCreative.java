/*
 * Describes one media file of a creative: its id, url, click target, back data, html, dimensions,
 * media type, click type, the segment ratios and flags of its click region and a cached flag. It
 * is a plain bean with no validation, so numbers default to 0, strings to null and cached to false
 * until set.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;

public class AdCreative implements Serializable {
	private String mediaFileId, url, clickTarget, backData, html;
	private float[] segmentRatios;
	private boolean[] segmentFlags;
	private int width, height, mediaType, clickType;
	private boolean cached = false;

	public void setMediaFileId(String mediaFileId) {
		this.mediaFileId = mediaFileId;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * An html creative (html holds the page) has no material file to download.
	 */
	public boolean isNoMaterial() {
		return html != null && html.length() > 0;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setClickType(int clickType) {
		this.clickType = clickType;
	}
	
	public void setClickTarget(String clickTarget) {
		this.clickTarget = clickTarget;
	}
	
	public void setBackData(String backData) {
		this.backData = backData;
	}
	
	public void setHtml(String html) {
		this.html = html;
	}
	
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}
	
	/**
	 * Both arrays are stored and returned by reference, so changes made by the caller or a reader
	 * change this object's data.
	 */
	public void setSegmentRatios(float[] segmentRatios) {
		this.segmentRatios = segmentRatios;
	}
	
	public void setSegmentFlags(boolean[] flags) {
		this.segmentFlags = flags;
	}
	
	public int getClickType() {
		return clickType;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getClickTarget() {
		return clickTarget;
	}
	
	public String getBackData() {
		return backData;
	}
	
	public String getHtml() {
		return html;
	}
	
	public int getMediaType() {
		return mediaType;
	}
	
	public String getMediaFileId() {
		return mediaFileId;
	}
	
	public float[] getSegmentRatios() {
		return segmentRatios;
	}
	
	public boolean[] getSegmentFlags() {
		return segmentFlags;
	}
	
	public boolean isCached() {
		return cached;
	}
}
