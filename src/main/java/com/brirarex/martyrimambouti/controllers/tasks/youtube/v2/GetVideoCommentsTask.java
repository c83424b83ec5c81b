/*
 * Loads up to 50 comments for one video from the YouTube GData v2 JSON feed and maps each entry to
 * a Comment. The constructor builds the complete URL from the video id and marks it as a full URL.
 * It also sets the same non-blocking, cacheable GET options as the other tasks. parse reads
 * feed.entry, appends to mComments and returns that list as the result object, the same list
 * getComments exposes.
 */
package com.brirarex.martyrimambouti.controllers.tasks.youtube.v2;

import com.brirarex.martyrimambouti.models.youtube.Comment;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;
import com.brirarex.martyrimambouti.utils.ArabicUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoCommentsTask extends Task {

	/**
	 * Complete URL template whose single %s takes the video id. max-results=50 caps the comments
	 * returned by one request.
	 */
	public String API_NAME = "http://gdata.youtube.com/feeds/api/videos/%s/comments?v=2&max-results=50&alt=json";

	public static final String LIST_FEED = "feed";
	public static final String LIST_ENTRY = "entry";

	public static final String VIDEO_AUTHOR = "author";
	public static final String VIDEO_AUTHOR_NAME = "name";
	public static final String VIDEO_AUTHOR_ID = "yt$userId";
	public static final String VIDEO_CONTENT = "content";
	/**
	 * GData JSON keeps each text value in a "$t" field inside its object, so content, author name
	 * and user id are all read through this key.
	 */
	public static final String VIDEO_T = "$t";

	private ArrayList<Comment> mComments = new ArrayList<Comment>();
	private String mVideoId;
	public GetVideoCommentsTask(String videoId) {

		mVideoId = videoId;
		API_NAME = String.format(API_NAME, mVideoId);
		setApiNameForBoth(API_NAME);

		setStatusMessage("\u0642\u0631\u0627\u0621\u0629 \u062a\u0639\u0644\u064a\u0642\u0627\u062a \u0627\u0644\u0641\u064a\u062f\u064a\u0648...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
		// Set in every task here whose API_NAME is a complete http URL. The server task, whose
		// name is a relative path, leaves it unset.
		setIsFullApiUrlName(true);
	}

	public ArrayList<Comment> getComments() {
		return mComments;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONObject jDetails = (new JSONObject(data)).getJSONObject(LIST_FEED);

		// getJSONArray throws JSONException when the feed object has no "entry" key, and that
		// exception leaves parse before any result is built.
		JSONArray jEntry = jDetails.getJSONArray(LIST_ENTRY);

		TaskResult tr = new TaskResult(this);

		/*
		 * if no comments
		 */
		if (jEntry == null || jEntry.length() <= 0) {
			tr.setServerError("empty");
		}
		/* other wise, check the data */
		else {

			// loop into comments
			for (int i = 0; i < jEntry.length(); i++) {
				JSONObject jComment = jEntry.getJSONObject(i);
				Comment mComment = new Comment();

				{
					String content = ArabicUtil.Convert(jComment.getJSONObject(VIDEO_CONTENT).getString(VIDEO_T));
					mComment.setContent(content);
				}

				// author
				JSONArray jAuthors = jComment.getJSONArray(VIDEO_AUTHOR);
				// Only the first author is read. An empty author array leaves the comment's author
				// name and id unset, but the comment is still added.
				if(jAuthors != null && jAuthors.length() > 0){
					JSONObject jAuthor = jAuthors.getJSONObject(0);
					mComment.setAuthorName(jAuthor.getJSONObject(VIDEO_AUTHOR_NAME).getString(VIDEO_T));
					mComment.setAuthorId(jAuthor.getJSONObject(VIDEO_AUTHOR_ID).getString(VIDEO_T));
				}
				mComments.add(mComment);
			}
		}
		tr.setResultObject(mComments);
		return tr;
	}
}
