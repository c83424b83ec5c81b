/*
 * Requests the audio-sections endpoint with GET and parses its top-level JSON array into
 * AudioSection objects, each holding an id, a name and an image. The parsed list is kept in
 * audioSections, which getAudioSections returns and the TaskResult carries. The constructor makes
 * the task cacheable for the short duration and non-blocking.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.models.server.AudioSection;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAudioSectionsTask extends Task {

	public static final String API_NAME = "audio-sections";

	// JSON
	public static final String AUDIO_SECTION_ID = "audio_section_id";
	public static final String AUDIO_SECTION_NAME = "audio_section_name";
	public static final String AUDIO_SECTION_IMAGE = "audio_section_image";

	private ArrayList<AudioSection> audioSections = new ArrayList<AudioSection>();

	public GetAudioSectionsTask() {
		super();
		setApiNameForBoth(API_NAME);
		setStatusMessage("قراءة أقسام الصوتيات من المخدم...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
	}

	public ArrayList<AudioSection> getAudioSections() {
		return audioSections;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		// The response body must be a JSON array; an object or malformed text makes this
		// constructor throw JSONException out of parse.
		JSONArray jArray = new JSONArray(data);
		TaskResult tr = new TaskResult(this);
		if (jArray != null && jArray.length() > 0) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jAudioSection = jArray.getJSONObject(i);
				AudioSection mAudioSection = new AudioSection();
				// All three keys are required: a single missing field, or a non-numeric id, throws
				// and abandons the remaining entries.
				mAudioSection.setAudio_section_id(jAudioSection.getInt(AUDIO_SECTION_ID));
				mAudioSection.setAudio_section_name(jAudioSection.getString(AUDIO_SECTION_NAME));
				mAudioSection.setAudio_section_image(jAudioSection.getString(AUDIO_SECTION_IMAGE));
				audioSections.add(mAudioSection);
			}
		} else {
			// An empty array yields an empty list together with the server error "empty".
			tr.setServerError("empty");
		}

		tr.setResultObject(audioSections);
		return tr;
	}

}
