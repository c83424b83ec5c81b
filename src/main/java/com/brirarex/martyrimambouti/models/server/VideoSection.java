/*
 * Server model for a section of video series: an id, a name, an image and the series it holds.
 */
package com.brirarex.martyrimambouti.models.server;

import java.util.ArrayList;

public class VideoSection {

	int video_section_id;

	String video_section_name;

	String video_section_image;

	/**
	 * Starts empty so getSeries returns a list until setSeries replaces it, possibly with null.
	 */
	ArrayList<VideoSerie> series = new ArrayList<VideoSerie>();

	public int getVideo_section_id() {
		return video_section_id;
	}

	public void setVideo_section_id(int video_section_id) {
		this.video_section_id = video_section_id;
	}

	public String getVideo_section_name() {
		return video_section_name;
	}

	public void setVideo_section_name(String video_section_name) {
		this.video_section_name = video_section_name;
	}

	public String getVideo_section_image() {
		return video_section_image;
	}

	public void setVideo_section_image(String video_section_image) {
		this.video_section_image = video_section_image;
	}

	public ArrayList<VideoSerie> getSeries() {
		return series;
	}

	public void setSeries(ArrayList<VideoSerie> series) {
		this.series = series;
	}

}
