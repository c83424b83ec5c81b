/*
 * Shared server addresses and time settings. Task.execute fills the %s in BASE_API_URL with the
 * api name unless the task uses a full URL. Cache durations are hours, compared there with the age
 * of the cached response.
 */
package com.brirarex.martyrimambouti.others.interfaces;

public class Constants {

	public static final String BASE_API_URL = "https://content-host.example/app/api/web/v1/%s";
	public static final String BASE_FILES_URL = "https://content-host.example/app/backend/web/";
	public static final String BASE_IMAGES_URL = "https://content-host.example/app/backend/web/%s";

	/**
	 * 24 * 7 hours is one week; 24 is one day.
	 */
	public static final int CACHE_DURATION_LONG = 24 * 7;
	public static final int CACHE_DURATION_SO_LONG = 24 * 7;
	public static final int CACHE_DURATION_SHORT = 24;
	public static final int CACHE_DURATION_SO_SHORT = 1;
	public static final int NULL_INT_VALUE = Integer.MIN_VALUE;
	public static final int PASSWORD_MIN_LENGTH = 6;

}
