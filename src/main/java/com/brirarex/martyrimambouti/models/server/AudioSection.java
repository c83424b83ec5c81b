/*
 * Server record for an audio section: an id, a name, an image and the AudioSerie list the section
 * groups.
 */
package com.brirarex.martyrimambouti.models.server;

import java.util.ArrayList;

public class AudioSection {
	int audio_section_id;
	String audio_section_name;
	String audio_section_image;
	/**
	 * Has no initializer, so it is null until setAudioSeries runs, unlike TextSection's text list,
	 * which starts empty.
	 */
	ArrayList<AudioSerie> audioSeries;

	public int getAudio_section_id() {
		return audio_section_id;
	}
	public void setAudio_section_id(int audio_section_id) {
		this.audio_section_id = audio_section_id;
	}
	public String getAudio_section_name() {
		return audio_section_name;
	}
	public void setAudio_section_name(String audio_section_name) {
		this.audio_section_name = audio_section_name;
	}
	public String getAudio_section_image() {
		return audio_section_image;
	}
	public void setAudio_section_image(String audio_section_image) {
		this.audio_section_image = audio_section_image;
	}
	public ArrayList<AudioSerie> getAudioSeries() {
		return audioSeries;
	}
	public void setAudioSeries(ArrayList<AudioSerie> audioSeries) {
		this.audioSeries = audioSeries;
	}
}
