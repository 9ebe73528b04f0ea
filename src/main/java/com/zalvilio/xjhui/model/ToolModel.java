/*
 * Serializable bean of two strings and two ints, set and read through plain accessors; an int
 * never set reads as zero and a string never set reads as null.
 */
package com.zalvilio.xjhui.model;

import java.io.Serializable;

public class ToolModel implements Serializable {
	private String bigtext;
	private String smalltext;
	private int toolbg;
	private int toolpic;

	public String getBigtext() {
		return bigtext;
	}

	public String getSmalltext() {
		return smalltext;
	}

	public int getToolbg() {
		return toolbg;
	}

	public int getToolpic() {
		return toolpic;
	}

	public void setBigtext(String bigtext) {
		this.bigtext = bigtext;
	}

	public void setSmalltext(String smalltext) {
		this.smalltext = smalltext;
	}

	/**
	 * Stored as given, with no range check applied.
	 */
	public void setToolbg(int toolbg) {
		this.toolbg = toolbg;
	}

	public void setToolpic(int toolpic) {
		this.toolpic = toolpic;
	}

}
