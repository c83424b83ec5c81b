/*
 * Stand-in for Google Play services' Person (play-services-plus is not served here): the signed-in
 * person's id, display name and picture, as Plus.PeopleApi.getCurrentPerson gives them.
 */
package com.google.android.gms.plus.model.people;

public class Person {

	private final String mId;
	private final String mDisplayName;
	private final Image mImage;

	public Person(String id, String displayName, String imageUrl) {
		mId = id;
		mDisplayName = displayName;
		mImage = imageUrl == null ? null : new Image(imageUrl);
	}

	public String getId() {
		return mId;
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
