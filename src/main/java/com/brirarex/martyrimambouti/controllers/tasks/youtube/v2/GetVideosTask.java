/*
 * Reads one page of up to 50 entries from a YouTube GData v2 playlist feed. Each entry becomes a
 * Video holding its title, bare video id, optional description and a thumbnail URL. The
 * constructor fills the playlist id and start index into the complete URL and sets up a
 * non-blocking, cacheable GET. parse walks feed.entry, appends to mVideos and returns that list as
 * the result object, the same list getVideos exposes.
 */
package com.brirarex.martyrimambouti.controllers.tasks.youtube.v2;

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
	 * Two slots in order: playlist id, then start-index. For example, playlist "PL1" with start
	 * index 51 yields a URL ending in "playlists/PL1?...&start-index=51".
	 */
	public String API_NAME = "http://gdata.youtube.com/feeds/api/playlists/%s?v=2&max-results=50&alt=json&start-index=%s";

	public static final String LIST_FEED = "feed";
	public static final String LIST_ENTRY = "entry";

	public static final String LIST_VIDEO_ID = "yt$videoid";
	/**
	 * Thumbnail template taking the video id and then a quality prefix from the DEF_IMAGE
	 * constants. Id "abc" with DEF_IMAGE_MQ gives a path ending in "vi/abc/mqdefault.jpg".
	 */
	public static String VIDEO_IMAGE_URL = "http://i.ytimg.com/vi/%s/%sdefault.jpg";
	public static String DEF_IMAGE = "";
	public static String DEF_IMAGE_MQ = "mq";
	public static String DEF_IMAGE_HQ = "hq";
	public static String DEF_IMAGE_SD = "sd";

	public static final String LIST_MEDIA_GROUP = "media$group";
	public static final String LIST_MEDIA_DESCRIPTION = "media$description";

	public static final String LIST_TITLE = "title";
	public static final String LIST_T = "$t";

	private ArrayList<Video> mVideos = new ArrayList<Video>();
	private String mPlayListId;

	public GetVideosTask(String playlistId, int startIndex) {

		mPlayListId = playlistId;
		// startIndex is turned into a String so that both slots can use %s.
		API_NAME = String.format(API_NAME, mPlayListId, startIndex + "");
		setApiNameForBoth(API_NAME);

		setStatusMessage("\u0642\u0631\u0627\u0621\u0629 \u0631\u0648\u0627\u0628\u0637 \u0648\u0623\u0633\u0645\u0627\u0621 \u0627\u0644\u0641\u064a\u062f\u064a\u0648\u0647\u0627\u062a...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
		setIsFullApiUrlName(true);
	}

	public ArrayList<Video> getVideos() {
		return mVideos;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONObject jDetails = (new JSONObject(data)).getJSONObject(LIST_FEED);

		JSONArray jEntry = jDetails.getJSONArray(LIST_ENTRY);

		TaskResult tr = new TaskResult(this);

		/*
		 * if no videos
		 */
		if (jEntry == null || jEntry.length() <= 0) {
			tr.setServerError("empty");
		}
		/* other wise, check the data */
		else {

			// loop into videos
			for (int i = 0; i < jEntry.length(); i++) {
				JSONObject jVideo = jEntry.getJSONObject(i);
				Video mVideo = new Video();

				// video name
				{
					String title 			= ArabicUtil.Convert(jVideo.getJSONObject(LIST_TITLE).getString(LIST_T));
					mVideo.setVideo_name(title);
				}

				// video url: video id
				JSONObject jMedia = jVideo.getJSONObject(LIST_MEDIA_GROUP);

				// The video URL field holds only the bare video id from media$group, and the
				// thumbnail below is built from this id.
				mVideo.setVideo_url(jMedia.getJSONObject(LIST_VIDEO_ID).getString(LIST_T));

				// optional description
				try {
					// A missing description throws JSONException. It is swallowed here, so the
					// entry is still kept, just without a description.
					mVideo.setVideo_description(jMedia.getJSONObject(LIST_MEDIA_DESCRIPTION).getString(LIST_T));
				} catch (JSONException e1) {
				}

				// video image
				String imageUrl = String.format(VIDEO_IMAGE_URL, mVideo.getVideo_url(), DEF_IMAGE_MQ);
				// The thumbnail was formatted from getVideo_url(), so the id has to be set before
				// that step. The medium-quality prefix is used for every entry.
				mVideo.setVideo_image(imageUrl);

				mVideos.add(mVideo);
			}
		}
		tr.setResultObject(mVideos);
		return tr;
	}
}
