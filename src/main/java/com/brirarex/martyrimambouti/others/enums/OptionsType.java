/*
 * Named option sets, each constant listing the actions it groups.
 */
package com.brirarex.martyrimambouti.others.enums;

public enum OptionsType {
	ShareFavDownload, ShareFavDownloadComment, RemoveFav, Delete
}
