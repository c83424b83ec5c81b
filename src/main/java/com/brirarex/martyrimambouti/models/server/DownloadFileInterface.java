/*
 * Contract for downloadable items, implemented by Audio and Text: remote URL, file name, unique
 * key and local path.
 */
package com.brirarex.martyrimambouti.models.server;

public interface DownloadFileInterface {
	public String getFullDownloadUrl();
	public String getFileName();
	public String getIdentifier();
	public String getDownloadedFilePath(String fileExt);
}
