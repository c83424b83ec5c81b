/*
 * Broad content kinds, each with a fixed integer code from 1 to 3.
 */
package com.brirarex.martyrimambouti.others.enums;

public enum ContentGenericType {
	VIDEO(1), AUDIO(2), TEXT(3);

	private final int value;

	private ContentGenericType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
