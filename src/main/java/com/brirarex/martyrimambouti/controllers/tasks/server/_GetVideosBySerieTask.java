/*
 * Fetches the videos of one series from the app's own server and turns the returned JSON array
 * into Video objects. The constructor puts the series id into the relative API path. It then sets
 * up the inherited task as a non-blocking, cacheable GET with the short cache duration. parse is
 * then called with the response body. It appends one Video per array element to videos and hands
 * that same list to the TaskResult, which is also what getVideos returns.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.models.server.Video;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class _GetVideosBySerieTask extends Task {

	/**
	 * Format template with one %s slot, which the constructor overwrites with the filled path; for
	 * example, series 7 gives "videos/bySerie/7".
	 */
	public String API_NAME = "videos/bySerie/%s";
	private ArrayList<Video> videos = new ArrayList<Video>();

	// video tags
	public static final String VIDEO_ID = "video_id";
	public static final String VIDEO_SERIE_ID = "video_serie_id";
	public static final String VIDEO_URL = "video_url";
	public static final String VIDEO_NAME = "video_name";
	public static final String VIDEO_IMAGE = "video_image";
	public static final String VIDEO_DATE = "video_date";
	public static final String AUDIO_ID = "audio_id";


	public _GetVideosBySerieTask(int serieId) {

		API_NAME = String.format(API_NAME, serieId);
		setApiNameForBoth(API_NAME);

		setStatusMessage("\u0642\u0631\u0627\u0621\u0629  \u0627\u0644\u0641\u064a\u062f\u064a\u0648\u0647\u0627\u062a \u0645\u0646 \u0627\u0644\u0645\u062e\u062f\u0645...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
	}

	public ArrayList<Video> getVideos() {
		return videos;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONArray jArray = new JSONArray(data);
		TaskResult tr = new TaskResult(this);

		/*
		 * if no videos
		 */
		if (jArray == null || jArray.length() <= 0) {
			// An empty array still produces a result, flagged with the "empty" server error, and
			// its result object is the unchanged videos list.
			tr.setServerError("empty");
		}
		/* other wise, check the data */
		else {

			// loop into videos
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jVideo = jArray.getJSONObject(i);
				Video mVideo = new Video();

				// getInt and getString throw JSONException when a key is missing or of the wrong
				// type, which aborts the whole parse rather than skipping the element.
				mVideo.setVideo_id(jVideo.getInt(VIDEO_ID));
				mVideo.setVideo_serie_id(jVideo.getInt(VIDEO_SERIE_ID));

				String videoUrl = jVideo.getString(VIDEO_URL);
				// For a watch link, only what follows the last '=' is kept, so
				// ".../watch?v=abc123" becomes "abc123". Any value without "v=" is stored
				// unchanged.
				if (videoUrl.contains("v=")) {
					videoUrl = videoUrl.substring(videoUrl.lastIndexOf("=") + 1);
				}
				mVideo.setVideo_url(videoUrl);

				mVideo.setVideo_name(jVideo.getString(VIDEO_NAME));
				mVideo.setVideo_image(jVideo.getString(VIDEO_IMAGE));

				mVideo.setVideo_date(jVideo.getInt(VIDEO_DATE));
				mVideo.setAudio_id(jVideo.getInt(AUDIO_ID));

				videos.add(mVideo);
			}
		}
		tr.setResultObject(videos);
		return tr;
	}
}
