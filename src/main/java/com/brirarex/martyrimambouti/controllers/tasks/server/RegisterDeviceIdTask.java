/*
 * Registers a device id with the server through a non-cached GET whose path carries the id, then
 * reads back a boolean "result" flag. getResult and the TaskResult both report that flag.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceIdTask extends Task {

	public static final String REGISTER_DEVICE_ID = "reg_id";
	/**
	 * Formatted in the constructor. For example, regId "abc" gives "gcm-users/byRegId/abc".
	 */
	public String API_NAME = "gcm-users/byRegId/%s";
	private boolean result = false;

	public RegisterDeviceIdTask(String regId) {
		super();
		API_NAME = String.format(API_NAME, regId);
		setApiNameForBoth(API_NAME);
		setCacheDuration(Constants.CACHE_DURATION_LONG);
		
		setBlockable(false);
		setCacheable(false);
		setHttpType(HttpMethodType.Get);
	}

	public boolean getResult() {
		return result;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONObject jResult = new JSONObject(data);
		TaskResult tr = new TaskResult(this);
		// A missing or non-boolean "result" key counts as false instead of failing parse. Text
		// that is not a JSON object still throws from the constructor above.
		try {result = jResult.getBoolean("result");} catch (JSONException e) { result = false; }
		tr.setResultObject(result);
		return tr;
	}
}
