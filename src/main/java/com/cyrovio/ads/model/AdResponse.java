/*
 * Carries the result for one slot: a single AdData, a list of AdItem, a valid flag and a
 * timestamp. Each field is independent, so a response may hold either form, both or neither.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;
import java.util.List;

public class AdResponse implements Serializable {
	private String slotId;
	private AdData adItem;
	private List<AdItem> adList;
	/**
	 * Defaults to false, so a response is invalid until setValid(true) is called.
	 */
	private boolean valid;
	private long timestamp;
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setAdItem(AdData adItem) {
		this.adItem = adItem;
	}
	
	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}
	
	public void setAdList(List<AdItem> adList) {
		this.adList = adList;
	}
	
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	public List<AdItem> getAdList() {
		return adList;
	}

	public AdData getAdItem() {
		return adItem;
	}
	
	public boolean isValid() {
		return valid;
	}
}
