/*
 * Describes one creative asset: name, url, thumbnail url, md5, format, dimensions, size, duration,
 * a waveform array, segment flags and a cached flag. It is a plain bean with no validation, so
 * numbers default to 0, strings to null and cached to false until set.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;

public class AdCreative implements Serializable {
	private String name, url, thumbnailUrl, md5, format;
	private float[] waveform;
	private boolean[] segmentFlags;
	private int width, height, size, duration;
	private boolean cached = false;

	public void setName(String name) {
		this.name = name;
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
	 * An html creative (format holds the page) has no material file to download.
	 */
	public boolean isNoMaterial() {
		return format != null && format.length() > 0;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}
	
	public void setSize(int size) {
		this.size = size;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}
	
	/**
	 * Both arrays are stored and returned by reference, so changes made by the caller or a reader
	 * change this object's data.
	 */
	public void setWaveform(float[] waveform) {
		this.waveform = waveform;
	}
	
	public void setSegmentFlags(boolean[] flags) {
		this.segmentFlags = flags;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	
	public String getMd5() {
		return md5;
	}
	
	public String getFormat() {
		return format;
	}
	
	public int getSize() {
		return size;
	}
	
	public String getName() {
		return name;
	}
	
	public float[] getWaveform() {
		return waveform;
	}
	
	public boolean[] getSegmentFlags() {
		return segmentFlags;
	}
	
	public boolean isCached() {
		return cached;
	}
}
