package com.brirarex.martyrimambouti.models.facebook;

/**
 * The "data" object of an account's /picture answer: the image URL and whether it is the default
 * silhouette.
 */
public class AccountPicture {
	boolean is_silhouette;
	String url;

	public void setIs_silhouette(boolean is_silhouette) {
		this.is_silhouette = is_silhouette;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
