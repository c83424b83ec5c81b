/*
 * Fetches the audios of one series with GET and parses the JSON array into Audio objects. The
 * constructor puts the series id into the path and then sets caching, blocking and the HTTP method
 * on the inherited task. All seven fields are required, so a missing key, or an id or date that is
 * not numeric, aborts parsing with JSONException.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.models.server.Audio;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAudiosBySerieTask extends Task {

	/**
	 * This is an instance field rather than a static one because the constructor overwrites it in
	 * each task with the formatted path.
	 */
	public String API_NAME = "audios/bySerie/%s";

	// JSON
	public static final String AUDIO_ID = "audio_id";
	public static final String AUDIO_SERIE_ID = "audio_serie_id";
	public static final String AUDIO_URL = "audio_url";
	public static final String AUDIO_NAME = "audio_name";
	public static final String AUDIO_IMAGE = "audio_image";
	public static final String AUDIO_DATE = "audio_date";
	public static final String TEXT_ID = "text_id";

	private ArrayList<Audio> audios = new ArrayList<Audio>();

	public GetAudiosBySerieTask(int serieId) {
		super();

		// Boxing the int for %s gives its decimal text, so serieId 42 yields audios/bySerie/42.
		API_NAME = String.format(API_NAME, Integer.valueOf(serieId));
		setApiNameForBoth(API_NAME);
		setStatusMessage("قراءة  الصوتيات من المخدم...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
	}

	public ArrayList<Audio> getAudios() {
		return audios;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONArray jArray = new JSONArray(data);
		TaskResult tr = new TaskResult(this);
		if (jArray != null && jArray.length() > 0) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jAudio = jArray.getJSONObject(i);
				Audio mAudio = new Audio();
				mAudio.setAudio_id(jAudio.getInt(AUDIO_ID));
				mAudio.setAudio_serie_id(jAudio.getInt(AUDIO_SERIE_ID));
				mAudio.setAudio_url(jAudio.getString(AUDIO_URL));
				mAudio.setAudio_name(jAudio.getString(AUDIO_NAME));
				mAudio.setAudio_image(jAudio.getString(AUDIO_IMAGE));
				mAudio.setAudio_date(jAudio.getInt(AUDIO_DATE));
				// text_id is stored as an int and, like the other fields, must be present.
				mAudio.setText_id(jAudio.getInt(TEXT_ID));
				audios.add(mAudio);
			}
		} else {
			tr.setServerError("empty");
		}

		tr.setResultObject(audios);
		return tr;
	}

}
