/*
 * Mutable serializable bean of three strings and two ints; setters store values unchanged without
 * validation, and any field never set stays null or zero.
 */
package com.zalvilio.xjhui.model;

import java.io.Serializable;

public class ManagerNetModel implements Serializable {
	private String Bigtext;
	private String smalltext;
	private String ticket;
	private int type;
	private int localtype;

	public String getBigtext() {
		return Bigtext;
	}

	public int getLocaltype() {
		return localtype;
	}

	public String getSmalltext() {
		return smalltext;
	}

	public String getTicket() {
		return ticket;
	}

	public int getType() {
		return type;
	}

	public void setBigtext(String bigtext) {
		// The field name is capitalized, so it differs from the parameter only by case and needs
		// no this qualifier.
		Bigtext = bigtext;
	}

	public void setLocaltype(int localtype) {
		this.localtype = localtype;
	}

	public void setSmalltext(String smalltext) {
		this.smalltext = smalltext;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
}
