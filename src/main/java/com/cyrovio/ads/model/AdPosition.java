/*
 * Identifies an ad position by the positionId given at construction, and holds its list of AdList
 * groups and a count. groups is null and count is 0 until their setters are called.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;
import java.util.List;

public class AdPosition implements Serializable {
	private int index = 0, count = 0;
	private String positionId;
	private List<AdList> groups = null;
	
	public AdPosition(String positionId) {
		this.positionId = positionId;
	}
	
	public List<AdList> getGroups() {
		return groups;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
		
	public void setGroups(List<AdList> groups) {
		this.groups = groups;
	}
	
	public int getCount() {
		return count;
	}
}
