/*
 * Fetches fatwa types with GET and parses the JSON array into FatwaType objects with an id and a
 * name. They are kept in fatwaTypes, which getFatwaTypes returns and the TaskResult carries. It
 * follows the same pattern as the other server tasks but caches for the long duration.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.models.server.FatwaType;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFatwaTypesTask extends Task {

	public static final String API_NAME = "fatwa-types";

	// JSON
	public static final String FATWA_TYPE_ID = "fatwa_type_id";
	public static final String FATWA_TYPE_NAME = "fatwa_type_name";

	private ArrayList<FatwaType> fatwaTypes = new ArrayList<FatwaType>();

	public GetFatwaTypesTask() {
		super();
		setApiNameForBoth(API_NAME);
		setStatusMessage("قراءة أنواع الفتاوى من المخدم...");
		// This task uses CACHE_DURATION_LONG, where the audio and background tasks use the short
		// duration.
		setCacheDuration(Constants.CACHE_DURATION_LONG);
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
	}

	public ArrayList<FatwaType> getFatwaTypes() {
		return fatwaTypes;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONArray jArray = new JSONArray(data);
		TaskResult tr = new TaskResult(this);
		if (jArray != null && jArray.length() > 0) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jFatwaType = jArray.getJSONObject(i);
				FatwaType mFatwaType = new FatwaType();
				// The id must be numeric and the name present; otherwise JSONException propagates
				// out of parse, and fatwaTypes keeps only the entries added before it.
				mFatwaType.setFatwa_type_id(jFatwaType.getInt(FATWA_TYPE_ID));
				mFatwaType.setFatwa_type_name(jFatwaType.getString(FATWA_TYPE_NAME));
				fatwaTypes.add(mFatwaType);
			}
		} else {
			tr.setServerError("empty");
		}

		tr.setResultObject(fatwaTypes);

		return tr;
	}

}
