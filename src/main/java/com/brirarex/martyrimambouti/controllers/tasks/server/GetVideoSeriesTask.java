/*
 * Fetches all video series with a short-cached GET on "video-series/index2" and converts each
 * element of the JSON array it receives into a VideoSerie. Besides copying the ids, name, date and
 * image, parse normalises three fields. It trims the description, splits the server links into
 * lines, and reduces a playlist url to its list id. Three integer flags become booleans, and each
 * series is appended to the list that getVideoSeries and the TaskResult share.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.models.server.VideoSerie;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoSeriesTask extends Task {

	public static final String API_NAME = "video-series/index2";

	public static final String VIDEO_SERIE_ID = "video_serie_id";
	public static final String VIDEO_SECTION_ID = "video_section_id";
	public static final String VIDEO_SERIE_NAME = "video_serie_name";
	public static final String VIDEO_SERIE_DESC = "video_serie_desc";
	public static final String VIDEO_SERIE_DATE = "video_serie_date";
	public static final String VIDEO_SERIE_IMAGE = "video_serie_image";
	public static final String VIDEO_SERIE_SERVER_LINKS = "video_serie_server_links";
	public static final String VIDEO_SERIE_LIST_URL = "video_serie_list_url";
	public static final String VIDEO_SERIE_APPLY_READ_LIST = "video_serie_apply_read_list";
	public static final String VIDEO_SERIE_APPLY_READ_NAME = "video_serie_apply_read_name";
	public static final String VIDEO_SERIE_APPLY_READ_IMAGE = "video_serie_apply_read_image";
	

	private ArrayList<VideoSerie> videoSeries;

	public GetVideoSeriesTask() {
		super();
		videoSeries = new ArrayList<VideoSerie>();

		setApiNameForBoth(API_NAME);
		setStatusMessage("قراءة سلاسل المرئيات من المخدم...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);

		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
	}

	public ArrayList<VideoSerie> getVideoSeries() {
		return videoSeries;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONArray jArray = new JSONArray(data);
		TaskResult tr = new TaskResult(this);

		// An empty array leaves the list empty and marks the result with the server error "empty".
		// The list is still attached as the result object.
		if (jArray != null && jArray.length() > 0) {

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jVideoSerie = jArray.getJSONObject(i);
				VideoSerie mVideoSerie = new VideoSerie();

				// The ids and name are required: a missing one throws out of parse, and the series
				// already added stay in the list.
				mVideoSerie.setVideo_serie_id(jVideoSerie.getInt(VIDEO_SERIE_ID));
				mVideoSerie.setVideo_section_id(jVideoSerie.getInt(VIDEO_SECTION_ID));
				mVideoSerie.setVideo_serie_name(jVideoSerie.getString(VIDEO_SERIE_NAME));
				
				// The description is optional and trimmed, so leading and trailing whitespace is
				// dropped. When it is missing, the field keeps its default.
				try{mVideoSerie.setVideo_serie_desc(jVideoSerie.getString(VIDEO_SERIE_DESC).trim());}catch(JSONException e){}
				
				// The date and image are required as well, unlike the optional fields around them.
				mVideoSerie.setVideo_serie_date(jVideoSerie.getInt(VIDEO_SERIE_DATE));
				mVideoSerie.setVideo_serie_image(jVideoSerie.getString(VIDEO_SERIE_IMAGE));
				
				// one server link per line
				try{
					// split takes a regular expression, and "\r\n" matches only CRLF pairs. So
					// "a\r\nb" gives ["a","b"], text with bare "\n" breaks stays a single element,
					// and trailing empty entries are dropped.
					String[] links = jVideoSerie.getString(VIDEO_SERIE_SERVER_LINKS).split("\r\n");
					mVideoSerie.setVideo_serie_server_links(links);
				}catch(JSONException e){}
				
				try{
					String listUrl = jVideoSerie.getString(VIDEO_SERIE_LIST_URL);
					
					// keep only the playlist id from a full playlist url
					if(listUrl.contains("list=")){
						// For example, "...?list=ABC&index=2" becomes "ABC": the value runs from
						// "list=" up to the next parameter.
						listUrl = listUrl.substring(listUrl.indexOf("list=") + 5).split("&")[0];
					}
					// A url without "list=" is stored as it stands. One that ends in "list="
					// yields an empty string, because "".split("&")[0] is "".
					mVideoSerie.setVideo_serie_list_url(listUrl);	
				}catch(JSONException e){}
								
				
				// Each flag is required. A value of 1 or any other positive number becomes true,
				// and 0 or a negative number becomes false. For example, 2 gives true and 0 gives
				// false.
				mVideoSerie.setVideo_serie_apply_read_list((jVideoSerie.getInt(VIDEO_SERIE_APPLY_READ_LIST))>0);
				mVideoSerie.setVideo_serie_apply_read_name((jVideoSerie.getInt(VIDEO_SERIE_APPLY_READ_NAME))>0);
				mVideoSerie.setVideo_serie_apply_read_image((jVideoSerie.getInt(VIDEO_SERIE_APPLY_READ_IMAGE))>0);

				videoSeries.add(mVideoSerie);
			}

		} else {
			tr.setServerError("empty");
		}

		tr.setResultObject(videoSeries);
		return tr;
	}
}
