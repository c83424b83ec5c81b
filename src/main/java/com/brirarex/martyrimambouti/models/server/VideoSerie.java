/*
 * Server model for one video series: its metadata, its videos, its section and an array of server
 * links. setVideos ties each video to the series by writing the video's list position and the
 * given series id into it. Video.getFullDownloadUrl later uses these to find this series and pick
 * the link at that position. The description lives in video_serie_disc but is read and written
 * through the desc accessors.
 */
package com.brirarex.martyrimambouti.models.server;

import java.util.ArrayList;

public class VideoSerie {

	int video_serie_id;

	int video_section_id;

	String video_serie_name;

	String video_serie_disc;

	int video_serie_date;

	String video_serie_image;

	String video_serie_list_url;

	boolean video_serie_apply_read_list;

	boolean video_serie_apply_read_name;

	boolean video_serie_apply_read_image;

	/**
	 * Indexed by Video.videoIndex; a video gets a link only while its index is below this array's
	 * length.
	 */
	String[] video_serie_server_links;

	ArrayList<Video> videos = new ArrayList<Video>();

	VideoSection videoSection;

	public int getVideo_serie_id() {
		return video_serie_id;
	}

	public void setVideo_serie_id(int video_serie_id) {
		this.video_serie_id = video_serie_id;
	}

	public int getVideo_section_id() {
		return video_section_id;
	}

	public void setVideo_section_id(int video_section_id) {
		this.video_section_id = video_section_id;
	}

	public String getVideo_serie_name() {
		return video_serie_name;
	}

	public void setVideo_serie_name(String video_serie_name) {
		this.video_serie_name = video_serie_name;
	}

	public String getVideo_serie_desc() {
		return video_serie_disc;
	}

	public void setVideo_serie_desc(String video_serie_desc) {
		this.video_serie_disc = video_serie_desc;
	}

	public int getVideo_serie_date() {
		return video_serie_date;
	}

	public void setVideo_serie_date(int video_serie_date) {
		this.video_serie_date = video_serie_date;
	}

	public String getVideo_serie_image() {
		return video_serie_image;
	}

	public void setVideo_serie_image(String video_serie_image) {
		this.video_serie_image = video_serie_image;
	}

	public String getVideo_serie_list_url() {
		return video_serie_list_url;
	}

	public void setVideo_serie_list_url(String video_serie_list_url) {
		this.video_serie_list_url = video_serie_list_url;
	}

	public boolean isVideo_serie_apply_read_list() {
		return video_serie_apply_read_list;
	}

	public void setVideo_serie_apply_read_list(boolean video_serie_apply_read_list) {
		this.video_serie_apply_read_list = video_serie_apply_read_list;
	}

	public boolean isVideo_serie_apply_read_name() {
		return video_serie_apply_read_name;
	}

	public void setVideo_serie_apply_read_name(boolean video_serie_apply_read_name) {
		this.video_serie_apply_read_name = video_serie_apply_read_name;
	}

	public boolean isVideo_serie_apply_read_image() {
		return video_serie_apply_read_image;
	}

	public void setVideo_serie_apply_read_image(boolean video_serie_apply_read_image) {
		this.video_serie_apply_read_image = video_serie_apply_read_image;
	}

	public String[] getVideo_serie_server_links() {
		return video_serie_server_links;
	}

	public void setVideo_serie_server_links(String[] video_serie_server_links) {
		this.video_serie_server_links = video_serie_server_links;
	}

	public ArrayList<Video> getVideos() {
		return videos;
	}

	/**
	 * Stores the list as given, then numbers its videos; e.g. three videos get indexes 0, 1 and 2
	 * and each gets serieId. The id comes from the parameter, not from this object's
	 * video_serie_id. A null list is stored and left untouched.
	 */
	public void setVideos(ArrayList<Video> videos, int serieId) {
		this.videos = videos;
		if (videos != null) {
			for (int i = 0; i < videos.size(); i++) {
				videos.get(i).setVideoIndex(i);
				videos.get(i).setVideo_serie_id(serieId);
			}
		}
	}

	public VideoSection getVideoSection() {
		return videoSection;
	}

	public void setVideoSection(VideoSection videoSection) {
		this.videoSection = videoSection;
	}

}
