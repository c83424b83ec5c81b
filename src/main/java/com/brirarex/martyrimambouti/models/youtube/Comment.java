package com.brirarex.martyrimambouti.models.youtube;

/**
 * A video comment; the author's account (for the photo) is looked up by authorId and stays null
 * until set.
 */
public class Comment {
	String content;
	String authorName;
	String authorId;
	YouTubeAccount author;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public String getAuthorId() {
		return authorId;
	}
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	public YouTubeAccount getAuthor() {
		return author;
	}
	public void setAuthor(YouTubeAccount author) {
		this.author = author;
	}
}
