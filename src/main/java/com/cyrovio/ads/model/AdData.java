/*
 * Holds one ad's parsed attributes: type, material index, impression urls, url, position id,
 * publish id, a template creative, a list of material creatives and a list of Tracking entries. id
 * is fixed at construction and has no setter. All other fields are set one by one after
 * construction. materialIndex starts at -1 and both flags start false, so these are the values seen
 * for anything never set.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;
import java.util.List;

public class AdData implements Serializable {
	/**
	 * -1 is what getMaterialIndex returns when setMaterialIndex was never called.
	 */
	private int adType, materialIndex = -1;
	private String[] impressionUrls;
	private String url, positionId, publishId, id;
	private boolean shown = false, fromPlatform = false;
	private AdCreative template;
	private List<AdCreative> materials;
	private List<Tracking> trackings;
	
	public AdData(String id) {
		this.id = id;
	}
	
	public void setAdType(int adType) {
		this.adType = adType;
	}
	
	public void setTemplate(AdCreative template) {
		this.template = template;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * The list is stored by reference, so later changes the caller makes to it show through this
	 * object.
	 */
	public void setMaterials(List<AdCreative> sources) {
		this.materials = sources;
	}
	
	public void setShown(boolean shown) {
		this.shown = shown;
	}
	
	public void setImpressionUrls(String[] impressionUrls) {
		this.impressionUrls = impressionUrls;
	}
	
	public String[] getImpressionUrls() {
		return impressionUrls;
	}

	public String getUrl() {
		return url;
	}
	
	public void setMaterialIndex(int materialIndex) {
		this.materialIndex = materialIndex;
	}
	
	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}
	
	public void setTrackings(List<Tracking> trackings) {
		this.trackings = trackings;
	}
	
	public void setFromPlatform(boolean fromPlatform) {
		this.fromPlatform = fromPlatform;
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
	
	public String getId() {
		return id;
	}
	
	public List<Tracking> getTrackings() {
		return trackings;
	}
	
	public boolean isShown() {
		return shown;
	}
	
	public int getMaterialIndex() {
		return materialIndex;
	}
	
	public AdCreative getTemplate() {
		return template;
	}
}
