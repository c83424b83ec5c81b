/*
 * Runs a Graph API request through the active Facebook session, with the same cache rules as
 * Task.execute but working on JSON objects. Cached text is parsed into a JSONObject first. When
 * that copy is stale, the device is online and a session is open, the inner JSON object of the
 * Graph response replaces it. Whichever object results goes to the subclass's parse(JSONObject),
 * and only data fresh from the server is cached.
 */
package com.brirarex.martyrimambouti.others.interfaces;

import android.os.Bundle;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.brirarex.martyrimambouti.MyApp;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.tasks.facebook.GetFacebookAccountPictureTask;
import com.brirarex.martyrimambouti.others.receivers.NetworkChangeReceiver;
import com.brirarex.martyrimambouti.utils.DateTimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class FacebookTask extends Task {

	TaskResult tempTaskResult;
	JSONObject mTempJsonResponse = null;

	@Override
	public TaskResult execute(final TaskExecutor te) {
		String responseText = "";
		boolean readFromServer = false;
		if (isCacheable()) {
			responseText = readFromDB();
		
			if (responseText != null && responseText.length() > 0)
				try {
					mTempJsonResponse = new JSONObject(responseText);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			Log.e("Task", "readed from db : " + apiName);
		}
		tempTaskResult = new TaskResult(this);
		if (DateTimeUtils.getTimeDifferenceInHours(lastUpdate) > getCacheDuration()) {
			if (NetworkChangeReceiver.isConnectingToInternet()) {
				// With no open session nothing is fetched, and the cached object, if any, is used
				// without an error.
				if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
					Bundle params = new Bundle();
					// picture requests need the JSON data instead of a redirect to the image
					if (this instanceof GetFacebookAccountPictureTask) {
						params.putBoolean("redirect", false);
					}
					// executeAndWait blocks until the reply arrives, so the empty callback does no
					// work; the result is read from the returned Response.
					final Response response = new Request(Session.getActiveSession(), getApiName(), params,
							HttpMethod.GET, new Request.Callback() {
								public void onCompleted(Response response) {

								}
							}).executeAndWait();
					if (response != null) {
						GraphObject graphObject = response.getGraphObject();
						// A reply without a graph object sets no error and leaves any cached
						// object in place.
						if (graphObject != null) {
							mTempJsonResponse = graphObject.getInnerJSONObject();
							responseText = mTempJsonResponse.toString();
							readFromServer = true;
						}
					} else {
						tempTaskResult.setResult(false);
						tempTaskResult.setServerError("Null Response");
						tempTaskResult.setException(null);
					}
				}
			} else if (responseText == null || responseText.equals("")) {
				tempTaskResult.setResult(false);
				tempTaskResult.setServerError(MyApp.getContext().getResources()
						.getString(R.string.internet_sorry_no_internet_access));
				tempTaskResult.setException(null);
			}
		}
		// parse replaces tempTaskResult, so a cached object that parses overrides the error
		// results set above.
		if (mTempJsonResponse != null) {
			try {
				tempTaskResult = parse(mTempJsonResponse);
				if (isCacheable() && readFromServer) {
					cacheData(responseText);
				}
			} catch (JSONException e) {
				tempTaskResult.setResult(false);
				tempTaskResult.setServerError(e.getMessage());
				tempTaskResult.setException(e);
			}
		}

		this.setTaskResult(tempTaskResult);
		return tempTaskResult;
	}

	protected abstract TaskResult parse(JSONObject jObj) throws JSONException;

	/**
	 * Satisfies Task's abstract text parser; execute here only calls the JSONObject overload.
	 */
	@Override
	protected TaskResult parse(String data) throws JSONException {
		return null;
	}

}
