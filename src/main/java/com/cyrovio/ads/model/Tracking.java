/*
 * Pairs an integer eventType with the list of tracking urls for it. Both are plain fields with no
 * checks, and urls is null until set.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;
import java.util.List;

public class Tracking implements Serializable {
	private int eventType;
	private List<String> urls;
	
	public int getEventType() {
		return eventType;
	}
	
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	
	public void setUrls(List<String> urls) {
		this.urls = urls;
	}
	
	public List<String> getUrls() {
		return urls;
	}
}
