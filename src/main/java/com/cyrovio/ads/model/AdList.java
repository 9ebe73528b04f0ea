/*
 * Groups AdData entries under a name, with a maxCount and an enabled flag. items is stored by
 * reference and stays null until set.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;
import java.util.List;

public class AdList implements Serializable {
	private String name;
	/**
	 * maxCount stays 0 until setMaxCount is called.
	 */
	private int maxCount = 0, offset = 0;
	private List<AdData> items;
	private boolean enabled = false;

	public String getName() {
		return name;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setItems(List<AdData> items) {
		this.items = items;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public List<AdData> getItems() {
		return items;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getMaxCount() {
		return maxCount;
	}
}
