/*
 * Stand-in for Google Play services' Person (play-services-plus is not served here): the signed-in
 * person's display name and picture, as Plus.PeopleApi.getCurrentPerson gives them.
 */
package com.google.android.gms.plus.model.people;

public class Person {

	private final String mDisplayName;
	private final Image mImage;

	public Person(String displayName, String imageUrl) {
		mDisplayName = displayName;
		mImage = new Image(imageUrl);
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public Image getImage() {
		return mImage;
	}

	public static class Image {

		private final String mUrl;

		public Image(String url) {
			mUrl = url;
		}

		public String getUrl() {
			return mUrl;
		}
	}
}
