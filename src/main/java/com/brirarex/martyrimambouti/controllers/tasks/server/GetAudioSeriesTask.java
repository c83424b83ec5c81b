/*
 * Fetches audio series with GET from audio-series/index2 and maps each element of the returned
 * JSON array to an AudioSerie. Series id, section id, name and date are mandatory. Description,
 * image and sub image are each wrapped in their own try, so when one is absent only that property
 * stays unset. Results are appended to audioSeries, which getAudioSeries returns and the
 * TaskResult carries, and the task is cacheable for the short duration and non-blocking.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.models.server.AudioSerie;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAudioSeriesTask extends Task {

	public static final String API_NAME = "audio-series/index2";

	// JSON
	public static final String AUDIO_SECTION_ID = "audio_section_id";
	public static final String AUDIO_SERIE_ID = "audio_serie_id";
	public static final String AUDIO_SERIE_NAME = "audio_serie_name";
	public static final String AUDIO_SERIE_DESC = "audio_serie_desc";
	public static final String AUDIO_SERIE_DATE = "audio_serie_date";
	public static final String AUDIO_SERIE_IMAGE = "audio_serie_image";
	public static final String AUDIO_SERIE_SUB_IMAGE = "audio_serie_sub_image";

	private ArrayList<AudioSerie> audioSeries = new ArrayList<AudioSerie>();

	public GetAudioSeriesTask() {
		super();
		setApiNameForBoth(API_NAME);
		setStatusMessage("قراءة سلاسل الصوتيات من المخدم...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
	}

	public ArrayList<AudioSerie> getAudioSeries() {
		return audioSeries;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONArray jArray = new JSONArray(data);
		TaskResult tr = new TaskResult(this);
		if (jArray != null && jArray.length() > 0) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jAudioSerie = jArray.getJSONObject(i);
				AudioSerie mAudioSerie = new AudioSerie();
				mAudioSerie.setAudio_serie_id(jAudioSerie.getInt(AUDIO_SERIE_ID));
				// This is the same audio_section_id key that GetAudioSectionsTask reads for each
				// section.
				mAudioSerie.setAudio_section_id(jAudioSerie.getInt(AUDIO_SECTION_ID));
				mAudioSerie.setAudio_serie_name(jAudioSerie.getString(AUDIO_SERIE_NAME));
				// A missing description is tolerated, and this catch swallows only this field's
				// error.
				try {
					mAudioSerie.setAudio_serie_desc(jAudioSerie.getString(AUDIO_SERIE_DESC));
				} catch (JSONException e) {
					// ignore Exception
				}
				// The date must be numeric: getInt accepts a number or a numeric string, and
				// anything else throws JSONException for the whole parse.
				mAudioSerie.setAudio_serie_date(jAudioSerie.getInt(AUDIO_SERIE_DATE));
				try {
					mAudioSerie.setAudio_serie_image(jAudioSerie.getString(AUDIO_SERIE_IMAGE));
				} catch (JSONException e) {
					// ignore Exception
				}
				try {
					mAudioSerie.setAudio_serie_sub_image(jAudioSerie.getString(AUDIO_SERIE_SUB_IMAGE));
				} catch (JSONException e) {
					// ignore Exception
				}
				audioSeries.add(mAudioSerie);
			}
		} else {
			tr.setServerError("empty");
		}

		tr.setResultObject(audioSeries);
		return tr;
	}

}
