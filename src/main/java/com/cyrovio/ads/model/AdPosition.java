/*
 * Identifies an ad position by the positionId given at construction, and holds its list of AdList
 * groups and a cacheExpire. groups is null and cacheExpire is 0 until their setters are called.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;
import java.util.List;

public class AdPosition implements Serializable {
	private int index = 0, cacheExpire = 0;
	private String positionId;
	private List<AdList> groups = null;
	
	public AdPosition(String positionId) {
		this.positionId = positionId;
	}
	
	public List<AdList> getGroups() {
		return groups;
	}
	
	public void setCacheExpire(int cacheExpire) {
		this.cacheExpire = cacheExpire;
	}
		
	public void setGroups(List<AdList> groups) {
		this.groups = groups;
	}
	
	public int getCacheExpire() {
		return cacheExpire;
	}
}
