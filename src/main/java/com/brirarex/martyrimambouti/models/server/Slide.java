package com.brirarex.martyrimambouti.models.server;

/**
 * Home page slide: an image plus the content it opens, located by the ContentUri ids.
 */
public class Slide extends ContentUri {
	int slide_id;
	String slide_image;

	public void setSlide_id(int slide_id) {
		this.slide_id = slide_id;
	}
	public String getSlide_image() {
		return slide_image;
	}
	public void setSlide_image(String slide_image) {
		this.slide_image = slide_image;
	}
}
