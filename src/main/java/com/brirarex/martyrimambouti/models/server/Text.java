/*
 * Server text item holding a title, content, question, fatwa type and three attachment names, and
 * downloadable through DownloadFileInterface. The StorageManager singleton builds both the
 * download URL and the local path, and both use the PDF attachment. The URL comes from the PDF
 * file name, and the path comes from the title with a ".pdf" extension.
 */
package com.brirarex.martyrimambouti.models.server;

import com.brirarex.martyrimambouti.controllers.managers.StorageManager;

import java.util.Locale;

public class Text implements DownloadFileInterface {
	/**
	 * ContentUri.getTextIndex compares this id with its content id to find a text's position.
	 */
	int text_id;
	int text_section_id;
	String text_title;
	int text_date;
	String text_image;
	String text_content;
	String text_question;
	int fatwa_type_id;
	String text_doc_file;
	String text_pdf_file;
	String text_txt_file;
	public int getText_id() {
		return text_id;
	}
	public void setText_id(int text_id) {
		this.text_id = text_id;
	}
	public int getText_section_id() {
		return text_section_id;
	}
	public void setText_section_id(int text_section_id) {
		this.text_section_id = text_section_id;
	}
	public String getText_title() {
		return text_title;
	}
	public void setText_title(String text_title) {
		this.text_title = text_title;
	}
	public int getText_date() {
		return text_date;
	}
	public void setText_date(int text_date) {
		this.text_date = text_date;
	}
	public String getText_image() {
		return text_image;
	}
	public void setText_image(String text_image) {
		this.text_image = text_image;
	}
	public String getText_content() {
		return text_content;
	}
	public void setText_content(String text_content) {
		this.text_content = text_content;
	}
	public String getText_question() {
		return text_question;
	}
	public void setText_question(String text_question) {
		this.text_question = text_question;
	}
	public int getFatwa_type_id() {
		return fatwa_type_id;
	}
	public void setFatwa_type_id(int fatwa_type_id) {
		this.fatwa_type_id = fatwa_type_id;
	}
	public String getText_doc_file() {
		return text_doc_file;
	}
	/**
	 * The three file setters turn the literal word "null", in any case such as "NULL", into an
	 * empty string. A real null argument throws NullPointerException at toLowerCase, so callers
	 * must pass a non-null value.
	 */
	public void setText_doc_file(String text_doc_file) {
		this.text_doc_file = (text_doc_file.toLowerCase(Locale.US).equals("null")) ? "" : text_doc_file;
	}
	public String getText_pdf_file() {
		return text_pdf_file;
	}
	public void setText_pdf_file(String text_pdf_file) {
		this.text_pdf_file = (text_pdf_file.toLowerCase(Locale.US).equals("null")) ? "" : text_pdf_file;
	}
	public String getText_txt_file() {
		return text_txt_file;
	}
	public void setText_txt_file(String text_txt_file) {
		this.text_txt_file = (text_txt_file.toLowerCase(Locale.US).equals("null")) ? "" : text_txt_file;
	}
	@Override
	public String getFullDownloadUrl() {
		return StorageManager.getInstance().getDownloadTextFileUrl(getText_pdf_file());
	}
	@Override
	public String getFileName() {
		return getText_title();
	}
	@Override
	public String getIdentifier() {
		return "TEXT_" + getText_id();
	}
	@Override
	public String getDownloadedFilePath(String fileExt) {
		return StorageManager.getInstance().getDownloadedTextFilePath(getText_title(), ".pdf");
	}
}
