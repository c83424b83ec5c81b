/*
 * Audio item from the server that can be downloaded through DownloadFileInterface. The stored URL
 * is used as-is for the download and the audio name becomes the file name. The local path is
 * resolved by the StorageManager singleton from that name and an extension the caller gives.
 */
package com.brirarex.martyrimambouti.models.server;

import com.brirarex.martyrimambouti.controllers.managers.StorageManager;

public class Audio implements DownloadFileInterface {
	int audio_id;
	int audio_serie_id;
	String audio_url;
	String audio_name;
	String audio_image;
	int audio_date;
	int text_id;

	public int getAudio_id() {
		return audio_id;
	}
	public void setAudio_id(int audio_id) {
		this.audio_id = audio_id;
	}
	public int getAudio_serie_id() {
		return audio_serie_id;
	}
	public void setAudio_serie_id(int audio_serie_id) {
		this.audio_serie_id = audio_serie_id;
	}
	public String getAudio_url() {
		return audio_url;
	}
	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}
	public String getAudio_name() {
		return audio_name;
	}
	public void setAudio_name(String audio_name) {
		this.audio_name = audio_name;
	}
	public String getAudio_image() {
		return audio_image;
	}
	public void setAudio_image(String audio_image) {
		this.audio_image = audio_image;
	}
	public int getAudio_date() {
		return audio_date;
	}
	public void setAudio_date(int audio_date) {
		this.audio_date = audio_date;
	}
	public int getText_id() {
		return text_id;
	}
	public void setText_id(int text_id) {
		this.text_id = text_id;
	}
	@Override
	public String getFullDownloadUrl() {
		return getAudio_url();
	}
	@Override
	public String getFileName() {
		return getAudio_name();
	}
	@Override
	public String getIdentifier() {
		return "AUDIO_" + getAudio_id();
	}
	@Override
	public String getDownloadedFilePath(String fileExt) {
		return StorageManager.getInstance().getDownloadedAudioFilePath(getFileName(), fileExt);
	}
}
