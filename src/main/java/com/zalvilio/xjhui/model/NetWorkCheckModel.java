/*
 * Serializable bean of two strings and an int, with pass-through accessors.
 */
package com.zalvilio.xjhui.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields alters the computed one and stops older
 * serialized instances from deserializing.
 */
public class NetWorkCheckModel implements Serializable {
	private String bigtext;
	private int checkpic;
	private String smalltext;

	public String getBigtext() {
		return bigtext;
	}

	public int getCheckpic() {
		return checkpic;
	}

	public String getSmalltext() {
		return smalltext;
	}

	public void setBigtext(String bigtext) {
		this.bigtext = bigtext;
	}

	public void setCheckpic(int checkpic) {
		this.checkpic = checkpic;
	}

	public void setSmalltext(String smalltext) {
		this.smalltext = smalltext;
	}

}
