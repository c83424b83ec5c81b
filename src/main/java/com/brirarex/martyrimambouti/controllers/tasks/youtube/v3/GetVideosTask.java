/*
 * Requests one page of up to 50 playlist items from the YouTube Data API v3 and turns each item's
 * snippet into a Video. Each Video holds a title, optional description, bare video id and
 * thumbnail URL. The constructor chooses the URL template with or without a page token. parse
 * records the response's nextPageToken, where empty means no further page. getNextPageToken,
 * getPlayListId and getApiKey return the three values this constructor takes, so the next page's
 * task can be built from a finished one.
 */
package com.brirarex.martyrimambouti.controllers.tasks.youtube.v3;

import com.brirarex.martyrimambouti.models.server.Video;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;
import com.brirarex.martyrimambouti.utils.ArabicUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideosTask extends Task {

	/**
	 * URL-encoded comma, which the constructor substitutes for every ',' in the built URL.
	 */
	public static final String COMMA = "%2C";
	public String API_NAME = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=50&pageToken=%s&playlistId=%s&fields=items,nextPageToken&key=%s";
	/**
	 * Same query as API_NAME without pageToken, so its two slots are the playlist id and then the
	 * key.
	 */
	public String API_NAME_SHORT = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId=%s&fields=items,nextPageToken&key=%s";

	public static final String ITEMS = "items";
	public static final String NEXT_PAGE_TOKEN = "nextPageToken";

	public static final String SNIPPET = "snippet";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";

	public static final String RESOURCE_ID = "resourceId";
	public static final String VIDEO_ID = "videoId";

	public static String VIDEO_IMAGE_URL = "http://i.ytimg.com/vi/%s/%sdefault.jpg";
	public static String DEF_IMAGE = "";
	public static String DEF_IMAGE_MQ = "mq";
	public static String DEF_IMAGE_HQ = "hq";
	public static String DEF_IMAGE_SD = "sd";

	private ArrayList<Video> mVideos = new ArrayList<Video>();
	private String mPlayListId = "";
	private String mNextPageToken = "";
	private String mApiKey;

	public GetVideosTask(String nextPageToken, String playlistId, String apiKey) {

		mPlayListId = playlistId;
		mApiKey = apiKey;
		String tempApiName;
		// An empty token selects the short template for the first page. The replace runs over the
		// whole formatted URL, so fields=items,nextPageToken becomes items%2CnextPageToken, and
		// any comma in the token, id or key is encoded as well.
		if(nextPageToken.length() > 0)
			tempApiName = String.format(API_NAME, nextPageToken, mPlayListId, apiKey).replace(",", COMMA);
		else
			tempApiName = String.format(API_NAME_SHORT, mPlayListId, apiKey).replace(",", COMMA);

		setApiNameForBoth(tempApiName);

		setStatusMessage("\u0642\u0631\u0627\u0621\u0629 \u0631\u0648\u0627\u0628\u0637 \u0648\u0623\u0633\u0645\u0627\u0621 \u0627\u0644\u0641\u064a\u062f\u064a\u0648\u0647\u0627\u062a...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
		setIsFullApiUrlName(true);
	}

	public String getApiKey(){
		return mApiKey;
	}

	public String getPlayListId(){
		return mPlayListId;
	}

	public ArrayList<Video> getVideos() {
		return mVideos;
	}

	public String getNextPageToken() {
		return mNextPageToken;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONObject jObj = new JSONObject(data);
		JSONArray jItems = jObj.getJSONArray(ITEMS);
		// When the response has no nextPageToken, the token is reset to empty instead of parse
		// failing. Since the field is reassigned on every parse, it always reflects the latest
		// page.
		try {
			mNextPageToken = jObj.getString(NEXT_PAGE_TOKEN);
		}catch (JSONException e){
			mNextPageToken = "";
		}

		TaskResult tr = new TaskResult(this);

		/*
		 * if no videos
		 */
		if (jItems == null || jItems.length() <= 0) {
			tr.setServerError("empty");
		}
		/* other wise, check the data */
		else {

			// loop into videos
			for (int i = 0; i < jItems.length(); i++) {
				JSONObject jVideo = jItems.getJSONObject(i);
				Video mVideo = new Video();

				JSONObject jSnippet = jVideo.getJSONObject(SNIPPET);
				// video name
				{
					String title 			= ArabicUtil.Convert(jSnippet.getString(TITLE));
					mVideo.setVideo_name(title);
				}

				// optional description
				try {
					// Only a missing description is tolerated here. A missing snippet, title,
					// resourceId or videoId throws and ends the parse.
					String desc = ArabicUtil.Convert(jSnippet.getString(DESCRIPTION));
					mVideo.setVideo_description(desc);
				} catch (JSONException e1) {
				}

				// video url: video id
				mVideo.setVideo_url(jSnippet.getJSONObject(RESOURCE_ID).getString(VIDEO_ID));

				// video image
				String imageUrl = String.format(VIDEO_IMAGE_URL, mVideo.getVideo_url(), DEF_IMAGE_MQ);
				// Built from the id stored just above, so the video URL must be set first. The
				// medium-quality prefix is used for every item, giving a path ending in
				// "vi/<id>/mqdefault.jpg".
				mVideo.setVideo_image(imageUrl);

				mVideos.add(mVideo);
			}
		}
		tr.setResultObject(mVideos);
		return tr;
	}
}
