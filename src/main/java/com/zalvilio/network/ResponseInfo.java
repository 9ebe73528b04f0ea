/*
 * Holds an HTTP request's status code and response body; setters store each value and getters
 * return it unchanged.
 */
package com.zalvilio.network;

public class ResponseInfo {// Result of an HTTP request
	int iStatus;
	String sContent;
	public String getResponseContent() {
		return sContent;
	}
	public int getStatusCode() {
		return iStatus;
	}
	public void setResponseContent(String sContent) {
		this.sContent = sContent;
	}
	public void setStatusCode(int iStatus) {
		this.iStatus = iStatus;
	}	
	
}
