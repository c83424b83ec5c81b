/*
 * Fetches a YouTube user's profile from the GData v2 users feed and keeps only the thumbnail photo
 * URL. The constructor fills the user id into the complete URL and sets up a non-blocking,
 * cacheable GET. parse builds a new YouTubeAccount from entry.media$thumbnail.url and stores it
 * both as the result object and in mYouTubeAccount. That field stays null until parse has run.
 */
package com.brirarex.martyrimambouti.controllers.tasks.youtube.v2;

import com.brirarex.martyrimambouti.models.youtube.YouTubeAccount;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GetYouTubeAccountPhotoTask extends Task {

	public String API_NAME = "http://gdata.youtube.com/feeds/api/users/%s?v=2&alt=json";
	public static final String ACCOUNT_ENTRY = "entry";
	public static final String ACCOUNT_MEDIA = "media$thumbnail";
	public static final String ACCOUNT_MEDIA_URL = "url";
	private YouTubeAccount mYouTubeAccount;
	private String mUserId;

	public GetYouTubeAccountPhotoTask(String userId) {

		mUserId = userId;
		API_NAME = String.format(API_NAME, mUserId);
		setApiNameForBoth(API_NAME);

		setStatusMessage("\u0642\u0631\u0627\u0621\u0629 \u0635\u0648\u0631\u0629 \u0645\u0633\u062a\u062e\u062f\u0645 \u0627\u0644\u064a\u0648\u062a\u064a\u0648\u0628...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
		setIsFullApiUrlName(true);
	}

	public YouTubeAccount getYouTubeAccount() {
		return mYouTubeAccount;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONObject jAccount = (new JSONObject(data)).getJSONObject(ACCOUNT_ENTRY);

		TaskResult tr = new TaskResult(this);

		// There is no empty check here, unlike the list tasks. A missing entry, thumbnail or url
		// key makes the getJSONObject or getString call throw JSONException out of parse.
		mYouTubeAccount = new YouTubeAccount();
		JSONObject jPhoto = jAccount.getJSONObject(ACCOUNT_MEDIA);
		mYouTubeAccount.setPhoto(jPhoto.getString(ACCOUNT_MEDIA_URL));

		tr.setResultObject(mYouTubeAccount);
		return tr;
	}
}
