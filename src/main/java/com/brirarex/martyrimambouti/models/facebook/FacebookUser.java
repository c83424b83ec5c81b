/*
 * Pairs a Facebook Graph user with a picture URL as a plain holder; the user stays null until
 * setGraphUser is called.
 */
package com.brirarex.martyrimambouti.models.facebook;

import com.facebook.model.GraphUser;

public class FacebookUser {
	GraphUser graphUser;
	String pictureUrl = "";
	
	public GraphUser getGraphUser() {
		return graphUser;
	}
	public void setGraphUser(GraphUser graphUser) {
		this.graphUser = graphUser;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
}
