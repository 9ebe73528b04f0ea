/*
 * Holds one ad entry's creative id, image url or urls, click and landing urls, brand, package
 * name, icon url and two display flags. It is a plain bean with no validation, and every field is
 * independent.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;

public class AdItem implements Serializable {
	private String creativeId, imageUrl, clickUrl, brand, landingUrl, packageName, iconUrl;
	/**
	 * Kept separately from imageUrl; setting one does not change the other, and the array is
	 * stored by reference.
	 */
	private String[] imageUrls;
	/**
	 * Both default to false until set.
	 */
	private boolean autoPlay, visible;

	public String getCreativeId() {
		return creativeId;
	}

	public void setCreativeId(String creativeId) {
		this.creativeId = creativeId;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setImageUrls(String[] imageUrls) {
		this.imageUrls = imageUrls;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getLandingUrl() {
		return landingUrl;
	}

	public void setLandingUrl(String landingUrl) {
		this.landingUrl = landingUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String[] getImageUrls() {
		return imageUrls;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public boolean isVisible() {
		return visible;
	}
}
