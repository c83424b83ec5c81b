/*
 * Fetches the video-section list with a short-cached GET on "video-sections" and converts each
 * element of the JSON array it receives into a VideoSection. Each section is appended to the list
 * that getVideoSections and the TaskResult both return.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.models.server.VideoSection;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoSectionsTask extends Task {

	public static final String API_NAME = "video-sections";
	
	public static final String VIDEO_SECTION_ID = "video_section_id";
	public static final String VIDEO_SECTION_NAME = "video_section_name";
	public static final String VIDEO_SECTION_IMAGE = "video_section_image";
	
	private ArrayList<VideoSection> videoSections;
	

	public GetVideoSectionsTask() {
		super();
		videoSections = new ArrayList<VideoSection>();

		setApiNameForBoth(API_NAME);
		setStatusMessage("قراءة أقسام المرئيات من المخدم...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
	}
	
	public ArrayList<VideoSection> getVideoSections() {
		return videoSections;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONArray jArray = new JSONArray(data);
		TaskResult tr = new TaskResult(this);
		
		// An empty array gives an empty list together with the server error "empty", and that list
		// is still set as the result object.
		if(jArray != null && jArray.length() > 0){
			
			for(int i=0; i<jArray.length(); i++){
				JSONObject jVideoSection = jArray.getJSONObject(i);
				VideoSection mVideoSection = new VideoSection();
				// All three keys are required. Any missing one aborts parse with a JSONException,
				// after the earlier sections have already been added.
				mVideoSection.setVideo_section_id(jVideoSection.getInt(VIDEO_SECTION_ID));
				mVideoSection.setVideo_section_name(jVideoSection.getString(VIDEO_SECTION_NAME));
				mVideoSection.setVideo_section_image(jVideoSection.getString(VIDEO_SECTION_IMAGE));
				
				videoSections.add(mVideoSection);
			}
			
		}else {
			tr.setServerError("empty");
		}

		tr.setResultObject(videoSections);
		return tr;
	}
}
