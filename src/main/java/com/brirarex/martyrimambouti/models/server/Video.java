/*
 * Holds one video record from the server and exposes it as a file that can be downloaded. The
 * owning series supplies the download link. getFullDownloadUrl looks the series up through
 * DataManager by video_serie_id and takes the link at videoIndex. VideoSerie.setVideos assigns
 * both values, so a video's URL resolves only after its series has numbered it. The download
 * identifier is "VIDEO_" plus video_url, and StorageManager builds the local path from the video
 * name.
 */
package com.brirarex.martyrimambouti.models.server;

import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.StorageManager;

public class Video implements DownloadFileInterface {

	int video_id;

	int video_serie_id;

	String video_url;

	String video_name;

	String video_image;

	int video_date;

	int audio_id;

	String video_description;

	/**
	 * Direct reference to the series; getFullDownloadUrl does not use it and looks the series up
	 * by id instead.
	 */
	VideoSerie videoSerie;

	/**
	 * Position within the series' video list; it also serves as the index into the series' server
	 * links.
	 */
	int videoIndex;

	public int getVideo_id() {
		return video_id;
	}

	public void setVideo_id(int video_id) {
		this.video_id = video_id;
	}

	public int getVideo_serie_id() {
		return video_serie_id;
	}

	public void setVideo_serie_id(int video_serie_id) {
		this.video_serie_id = video_serie_id;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVideo_name() {
		return video_name;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public String getVideo_image() {
		return video_image;
	}

	public void setVideo_image(String video_image) {
		this.video_image = video_image;
	}

	public int getVideo_date() {
		return video_date;
	}

	public void setVideo_date(int video_date) {
		this.video_date = video_date;
	}

	public int getAudio_id() {
		return audio_id;
	}

	public void setAudio_id(int audio_id) {
		this.audio_id = audio_id;
	}

	public String getVideo_description() {
		return video_description;
	}

	public void setVideo_description(String video_description) {
		this.video_description = video_description;
	}

	public VideoSerie getVideoSerie() {
		return videoSerie;
	}

	public void setVideoSerie(VideoSerie videoSerie) {
		this.videoSerie = videoSerie;
	}

	public int getVideoIndex() {
		return videoIndex;
	}

	public void setVideoIndex(int videoIndex) {
		this.videoIndex = videoIndex;
	}

	@Override
	public String getFullDownloadUrl() {
		String videoFullDownloadUrl = "";
		VideoSerie tempVideoSerie = DataManager.getInstance().getVideoSerieById(getVideo_serie_id());
		// An empty string comes back when the series is not loaded, has no link list or the index
		// is past its end; e.g. index 3 with 3 links gives "".
		if (tempVideoSerie != null && tempVideoSerie.getVideo_serie_server_links() != null
				&& getVideoIndex() < tempVideoSerie.getVideo_serie_server_links().length) {
			videoFullDownloadUrl = tempVideoSerie.getVideo_serie_server_links()[getVideoIndex()];
		}
		return videoFullDownloadUrl;
	}

	@Override
	public String getFileName() {
		return video_name;
	}

	@Override
	public String getIdentifier() {
		// Prefixed URL, e.g. url "abc" gives "VIDEO_abc"; two videos sharing a URL share an
		// identifier.
		return "VIDEO_" + getVideo_url();
	}

	@Override
	public String getDownloadedFilePath(String fileExt) {

		// Only the name and extension are passed, so videos with the same name ask for the same
		// path.
		return StorageManager.getInstance().getDownloadedVideoFilePath(getVideo_name(), fileExt);
	}

}
