package com.brirarex.martyrimambouti.models.facebook;

/**
 * One post of a page feed; field names mirror the Graph API keys. Only id and from are always
 * set, the other fields stay null when the post lacks them.
 */
public class Feed {
	String id;
	FacebookAccount from;
	String message;
	String story;
	String picture;
	String link;
	String name;
	String icon;
	String type;
	String created_time;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public FacebookAccount getFrom() {
		return from;
	}
	public void setFrom(FacebookAccount from) {
		this.from = from;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setStory(String story) {
		this.story = story;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreated_time() {
		return created_time;
	}
	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}
}
