/*
 * Loads one fixed page's Facebook feed and turns each entry of the data array into a Feed, with
 * its author parsed into a FacebookAccount by parseAccount. Among the feed's own fields only id
 * and the from object are required. Every other field is read in its own try block, so a missing
 * key leaves that Feed property unset and the rest still parse. Parsed feeds are appended to the
 * feeds list, which getFeeds returns and the TaskResult carries, and an empty array marks the
 * result with the server error "empty".
 */
package com.brirarex.martyrimambouti.controllers.tasks.facebook;

import com.brirarex.martyrimambouti.models.facebook.FacebookAccount;
import com.brirarex.martyrimambouti.models.facebook.Feed;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.FacebookTask;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFacebookPostsTask extends FacebookTask {

	/**
	 * Unlike the picture task, this path is fixed to one page and takes no parameter.
	 */
	public static final String API_NAME = "/Sh.AlBouti/feed";

	// Feeds
	public static final String FACEBOOK_DATA = "data";
	// Data
	public static final String FACEBOOK_ID = "id";
	public static final String FACEBOOK_FROM = "from";
	public static final String FACEBOOK_MESSAGE = "message";
	public static final String FACEBOOK_STORY = "story";
	public static final String FACEBOOK_PICTURE = "picture";
	public static final String FACEBOOK_LINK = "link";
	public static final String FACEBOOK_NAME = "name";
	public static final String FACEBOOK_ICON = "icon";
	public static final String FACEBOOK_TYPE = "type";
	public static final String FACEBOOK_CREATED_TIME = "created_time";

	// From
	public static final String FACEBOOK_FROM_CATEGORY = "category";
	/**
	 * These keys are read from the nested from object, not the feed entry, so FACEBOOK_FROM_ID and
	 * FACEBOOK_ID can share the value id without clashing.
	 */
	public static final String FACEBOOK_FROM_ID = "id";
	public static final String FACEBOOK_FROM_NAME = "name";

	private ArrayList<Feed> feeds = new ArrayList<Feed>();

	public GetFacebookPostsTask() {
		super();
		setApiNameForBoth(API_NAME);
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		setBlockable(false);
		setCacheable(true);
		setStatusMessage("تحميل آخر معلقات صفحة الفيسبوك...");
	}

	public ArrayList<Feed> getFeeds() {
		return feeds;
	}

	@Override
	protected TaskResult parse(JSONObject jObject) throws JSONException {
		TaskResult tr = new TaskResult(this);

		JSONArray jFeeds = jObject.getJSONArray(FACEBOOK_DATA);
		// A missing data key throws from getJSONArray. An array that is present but empty goes to
		// the else branch, so the result still carries the empty list plus the error.
		if (jFeeds != null && jFeeds.length() > 0) {
			for (int i = 0; i < jFeeds.length(); i++) {
				JSONObject jFeed = jFeeds.getJSONObject(i);
				Feed mFeed = new Feed();
				mFeed.setId(jFeed.getString(FACEBOOK_ID));
				// A feed with no from object, or a from object lacking id or name, throws
				// JSONException and aborts the whole parse, not just this entry.
				mFeed.setFrom(parseAccount(jFeed.getJSONObject(FACEBOOK_FROM)));

				try {
					mFeed.setMessage(jFeed.getString(FACEBOOK_MESSAGE));
				} catch (JSONException e) {
					// Ignore Exception
				}

				try {
					mFeed.setStory(jFeed.getString(FACEBOOK_STORY));
				} catch (JSONException e) {
					// Ignore Exception
				}

				try {
					mFeed.setPicture(jFeed.getString(FACEBOOK_PICTURE));
				} catch (JSONException e) {
					// Ignore Exception
				}

				try {
					mFeed.setLink(jFeed.getString(FACEBOOK_LINK));
				} catch (JSONException e) {
					// Ignore Exception
				}

				try {
					mFeed.setName(jFeed.getString(FACEBOOK_NAME));
				} catch (JSONException e) {
					// Ignore Exception
				}

				try {
					mFeed.setIcon(jFeed.getString(FACEBOOK_ICON));
				} catch (JSONException e) {
					// Ignore Exception
				}

				try {
					mFeed.setType(jFeed.getString(FACEBOOK_TYPE));
				} catch (JSONException e) {
					// Ignore Exception
				}

				try {
					mFeed.setCreated_time(jFeed.getString(FACEBOOK_CREATED_TIME));
				} catch (JSONException e) {
					// Ignore Exception
				}
				feeds.add(mFeed);
			}
		} else {
			tr.setServerError("empty");
		}

		tr.setResultObject(feeds);
		return tr;
	}

	private FacebookAccount parseAccount(JSONObject jAccount) throws JSONException {
		FacebookAccount mAccount = new FacebookAccount();
		try {
			mAccount.setCategory(jAccount.getString(FACEBOOK_FROM_CATEGORY));
		} catch (JSONException e) {
			// Ignore Exception
		}
		mAccount.setId(jAccount.getString(FACEBOOK_FROM_ID));
		mAccount.setName(jAccount.getString(FACEBOOK_FROM_NAME));

		return mAccount;
	}

}
