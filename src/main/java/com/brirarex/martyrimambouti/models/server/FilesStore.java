package com.brirarex.martyrimambouti.models.server;

import java.util.ArrayList;

/**
 * The user's stored files (favourites or downloads), kept in the preferences as Gson JSON; the
 * lists stay null until the first file of their kind is added.
 */
public class FilesStore {
	ArrayList<Video> videos;
	ArrayList<Audio> audios;
	ArrayList<Text> texts;

	public ArrayList<Video> getVideos() {
		return videos;
	}
	public void setVideos(ArrayList<Video> videos) {
		this.videos = videos;
	}
	public ArrayList<Audio> getAudios() {
		return audios;
	}
	public void setAudios(ArrayList<Audio> audios) {
		this.audios = audios;
	}
	public ArrayList<Text> getTexts() {
		return texts;
	}
	public void setTexts(ArrayList<Text> texts) {
		this.texts = texts;
	}
}
