/*
 * Groups AdData entries under a publishId, with a duration and a dsp flag. items is stored by
 * reference and stays null until set.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;
import java.util.List;

public class AdList implements Serializable {
	private String publishId;
	/**
	 * duration stays 0 until setDuration is called.
	 */
	private int duration = 0, offset = 0;
	private List<AdData> items;
	private boolean dsp = false;

	public String getPublishId() {
		return publishId;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public void setItems(List<AdData> items) {
		this.items = items;
	}

	public void setDsp(boolean dsp) {
		this.dsp = dsp;
	}

	public List<AdData> getItems() {
		return items;
	}

	public boolean isDsp() {
		return dsp;
	}

	public int getDuration() {
		return duration;
	}
}
