/*
 * Section, series and file kinds per medium; text has no series kind.
 */
package com.brirarex.martyrimambouti.others.enums;

public enum ContentSpecificType {
	VIDEO_SECTION, AUDIO_SECTION, TEXT_SECTION, VIDEO_SERIE, AUDIO_SERIE, VIDEO_FILE, AUDIO_FILE, TEXT_FILE
}
