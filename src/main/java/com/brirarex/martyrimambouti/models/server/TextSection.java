/*
 * Server record for a text section: an id, a name, a main and a sub image, and the texts in it.
 * DataManager looks sections up by id for ContentUri, whose loading task fetches a section's texts
 * using this id.
 */
package com.brirarex.martyrimambouti.models.server;

import java.util.ArrayList;

public class TextSection {
	int text_section_id;
	String text_section_name;
	String text_section_image;
	String text_section_sub_image;
	/**
	 * Starts as an empty list, so getTexts returns a non-null list unless setTexts is given null.
	 */
	ArrayList<Text> texts = new ArrayList<Text>();

	public int getText_section_id() {
		return text_section_id;
	}

	public void setText_section_id(int text_section_id) {
		this.text_section_id = text_section_id;
	}

	public String getText_section_name() {
		return text_section_name;
	}

	public void setText_section_name(String text_section_name) {
		this.text_section_name = text_section_name;
	}

	public String getText_section_image() {
		return text_section_image;
	}

	public void setText_section_image(String text_section_image) {
		this.text_section_image = text_section_image;
	}

	public ArrayList<Text> getTexts() {
		return texts;
	}

	public void setTexts(ArrayList<Text> texts) {
		this.texts = texts;
	}

	public String getText_section_sub_image() {
		return text_section_sub_image;
	}

	public void setText_section_sub_image(String text_section_sub_image) {
		this.text_section_sub_image = text_section_sub_image;
	}
}
