/*
 * Fetches the backgrounds list with GET and parses each JSON array element into a Background with
 * its id and URL. Results accumulate in backgrounds, which getBackgrounds returns and the
 * TaskResult carries. The task is cacheable for the short duration and non-blocking.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.models.server.Background;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBackgroundsTask extends Task {

	public static final String API_NAME = "backgrounds";

	// JSON
	public static final String BACKGROUND_ID = "background_id";
	public static final String BACKGROUND_URL = "background_url";

	private ArrayList<Background> backgrounds = new ArrayList<Background>();

	public GetBackgroundsTask() {
		super();
		setApiNameForBoth(API_NAME);
		setStatusMessage("قراءة الخلفيات من المخدم...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
	}

	public ArrayList<Background> getBackgrounds() {
		return backgrounds;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONArray jArray = new JSONArray(data);
		TaskResult tr = new TaskResult(this);
		if (jArray != null && jArray.length() > 0) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jBackground = jArray.getJSONObject(i);
				Background mBackground = new Background();
				// Both keys are required; an element missing either one, or with a non-numeric id,
				// throws JSONException and stops the loop.
				mBackground.setBackground_id(jBackground.getInt(BACKGROUND_ID));
				mBackground.setBackground_url(jBackground.getString(BACKGROUND_URL));
				backgrounds.add(mBackground);
			}
		} else {
			// An empty array still returns a result, carrying the empty list and the server error
			// "empty".
			tr.setServerError("empty");
		}

		tr.setResultObject(backgrounds);

		return tr;
	}

}
