/*
 * Server record pairing a background id with its URL; both keep the Java defaults, 0 and null,
 * until set.
 */
package com.brirarex.martyrimambouti.models.server;

public class Background {
	int background_id;
	String background_url;
	public int getBackground_id() {
		return background_id;
	}
	public void setBackground_id(int background_id) {
		this.background_id = background_id;
	}
	public String getBackground_url() {
		return background_url;
	}
	public void setBackground_url(String background_url) {
		this.background_url = background_url;
	}
}
