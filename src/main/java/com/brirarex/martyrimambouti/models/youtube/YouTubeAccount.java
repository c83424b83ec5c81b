package com.brirarex.martyrimambouti.models.youtube;

/**
 * A YouTube user as far as the comments need it: the thumbnail URL of the profile.
 */
public class YouTubeAccount {
	String photo;

	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
