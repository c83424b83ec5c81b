/*
 * Server record for one audio serie: its id, the id of the section it belongs to, a name,
 * description, date, two images and the Audio items in it. ContentUri finds a serie by comparing
 * getAudio_serie_id with its own serie id inside the list that DataManager returns for a section.
 */
package com.brirarex.martyrimambouti.models.server;

import java.util.ArrayList;

public class AudioSerie {
	int audio_serie_id;
	int audio_section_id;
	String audio_serie_name;
	String audio_serie_desc;
	int audio_serie_date;
	String audio_serie_image;
	String audio_serie_sub_image;
	/**
	 * Null until setAudios is called; nothing in this class creates the list, so readers of
	 * getAudios must allow for null.
	 */
	ArrayList<Audio> audios;



	public int getAudio_serie_id() {
		return audio_serie_id;
	}



	public void setAudio_serie_id(int audio_serie_id) {
		this.audio_serie_id = audio_serie_id;
	}



	public int getAudio_section_id() {
		return audio_section_id;
	}



	public void setAudio_section_id(int audio_section_id) {
		this.audio_section_id = audio_section_id;
	}



	public String getAudio_serie_name() {
		return audio_serie_name;
	}



	public void setAudio_serie_name(String audio_serie_name) {
		this.audio_serie_name = audio_serie_name;
	}



	public String getAudio_serie_desc() {
		return audio_serie_desc;
	}



	public void setAudio_serie_desc(String audio_serie_desc) {
		this.audio_serie_desc = audio_serie_desc;
	}



	public int getAudio_serie_date() {
		return audio_serie_date;
	}



	public void setAudio_serie_date(int audio_serie_date) {
		this.audio_serie_date = audio_serie_date;
	}



	public String getAudio_serie_image() {
		return audio_serie_image;
	}



	public void setAudio_serie_image(String audio_serie_image) {
		this.audio_serie_image = audio_serie_image;
	}



	public ArrayList<Audio> getAudios() {
		return audios;
	}



	public void setAudios(ArrayList<Audio> audios) {
		this.audios = audios;
	}



	public String getAudio_serie_sub_image() {
		return audio_serie_sub_image;
	}



	public void setAudio_serie_sub_image(String audio_serie_sub_image) {
		this.audio_serie_sub_image = audio_serie_sub_image;
	}
}
