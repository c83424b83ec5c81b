/*
 * Holds one stored server reply: an id, the API name, the raw JSON text and a date.
 */
package com.brirarex.martyrimambouti.models.server;

import java.util.Date;

public class ServerResponse {
	private int responseId;
	private String responseApiName ="";
	private String responseJsonValue ="";
	private Date responseDate;
	
	public int getResponseId() {
		return responseId;
	}
	public void setResponseId(int responseId) {
		this.responseId = responseId;
	}
	public String getResponseApiName() {
		return responseApiName;
	}
	public void setResponseApiName(String responseApiName) {
		this.responseApiName = responseApiName;
	}
	public String getResponseJsonValue() {
		return responseJsonValue;
	}
	public void setResponseJsonValue(String responseJsonValue) {
		this.responseJsonValue = responseJsonValue;
	}
	public Date getResponseDate() {
		return responseDate;
	}
	/**
	 * Builds a fresh Date from epoch milliseconds, so a Date handed out earlier by getResponseDate
	 * is left unchanged; 0 gives the start of the epoch.
	 */
	public void setResponseDate(long responseDate) {
		this.responseDate = new Date();
		this.responseDate.setTime(responseDate);
	}
	public void setResponseDate(Date responseDate) {
		this.responseDate = responseDate;
	}
}
