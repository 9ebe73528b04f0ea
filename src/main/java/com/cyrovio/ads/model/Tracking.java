/*
 * Pairs an integer targetId with a list of string values. Both are plain fields with no checks,
 * and values is null until set.
 */
package com.cyrovio.ads.model;

import java.io.Serializable;
import java.util.List;

public class Tracking implements Serializable {
	private int targetId;
	private List<String> values;
	
	public int getTargetId() {
		return targetId;
	}
	
	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
	
	public void setValues(List<String> values) {
		this.values = values;
	}
	
	public List<String> getValues() {
		return values;
	}
}
