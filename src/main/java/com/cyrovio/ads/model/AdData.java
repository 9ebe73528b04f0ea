/*
 * Holds one ad's parsed attributes: type, priority, tags, url, title, description, a template
 * creative, a list of material creatives and a list of Tracking entries. source is fixed at
 * construction and has no setter. All other fields are set one by one after construction. priority
 * starts at -1 and both flags start false, so these are the values seen for anything never set.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;
import java.util.List;

public class AdData implements Serializable {
	/**
	 * -1 is what getPriority returns when setPriority was never called.
	 */
	private int adType, priority = -1;
	private String[] tags;
	private String url, title, description, source;
	private boolean enabled = false, visible = false;
	private AdCreative template;
	private List<AdCreative> materials;
	private List<Tracking> targets;
	
	public AdData(String source) {
		this.source = source;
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
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setTags(String[] tags) {
		this.tags = tags;
	}
	
	public String[] getTags() {
		return tags;
	}

	public String getUrl() {
		return url;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setTargets(List<Tracking> targets) {
		this.targets = targets;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getSource() {
		return source;
	}
	
	public List<Tracking> getTargets() {
		return targets;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public AdCreative getTemplate() {
		return template;
	}
}
