/*
 * Base for server API requests that can be served from a local response cache. When caching is on,
 * execute first reads the stored response for apiDBName, which also sets lastUpdate. If that copy
 * is older than cacheDuration hours, execute fetches from the network with GET or POST through
 * ReadURL. It then hands the text it has to the subclass's parse and stores freshly fetched text
 * with cacheData. apiName is the request path and apiDBName the cache key; the setters allow the
 * two to differ.
 */
package com.brirarex.martyrimambouti.others.interfaces;

import android.util.Log;

import com.brirarex.martyrimambouti.MyApp;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.managers.DatabaseManager;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetTextByIdTask;
import com.brirarex.martyrimambouti.controllers.tasks.youtube.v3.GetVideosTask;
import com.brirarex.martyrimambouti.models.server.ServerResponse;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.io.ReadURL;
import com.brirarex.martyrimambouti.others.receivers.NetworkChangeReceiver;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.DateTimeUtils;

import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class Task {

	public static final String TAG = Task.class.getSimpleName();

	public static final String OUTPUT_DATA = "data";

	public static final String OUTPUT_ERROR = "error";

	public static final String OUTPUT_ERROR_STATUS = "status";

	public static final String OUTPUT_ERROR_MESSAGE = "message";

	public static final String OUTPUT_ERROR_MORE_INFO = "more_info";

	public static final String OUTPUT_META = "meta";

	public static final String OUTPUT_META_STATUS = "status";

	protected String apiName = "";
	/**
	 * Cache key for stored responses; setApiName leaves it unchanged when its flag is false, so it
	 * can differ from apiName.
	 */
	protected String apiDBName = "";
	protected boolean blockable = false;
	protected boolean cacheable = false;
	/**
	 * Hours a stored response stays fresh, compared against the age of lastUpdate in execute.
	 */
	protected int cacheDuration = Constants.CACHE_DURATION_SHORT;
	/**
	 * Time of the stored response, taken by readFromDB from getResponseDate().getTime(); stays 0
	 * when no cached row was read.
	 */
	protected long lastUpdate = 0;

	protected String statusMessage = "";

	protected TaskResult taskResult = null;

	protected HttpMethodType httpType = HttpMethodType.Get;

	/**
	 * When true, apiName is the whole URL instead of filling BASE_API_URL.
	 */
	protected boolean isFullApiUrlName = false;

	/**
	 * Set by execute for paged video requests to signal that another run is needed for the next
	 * page.
	 */
	protected boolean needReExecute = false;
	
	/**
	 * Copied onto the TaskResult that execute returns.
	 */
	protected Object tag;

	public boolean isNeedReExecute() {
		return needReExecute;
	}

	public void setNeedReExecute(boolean needReExecute) {
		this.needReExecute = needReExecute;
	}

	public void setIsFullApiUrlName(boolean _isFullApiUrlName) {
		this.isFullApiUrlName = _isFullApiUrlName;
	}

	protected Hashtable<String, String> postData = new Hashtable<String, String>();

	public Task() {
	}

	public HttpMethodType getHttpType() {
		return httpType;
	}

	public void setHttpType(HttpMethodType httpType) {
		this.httpType = httpType;
	}

	public TaskResult getTaskResult() {
		return this.taskResult;
	}

	public String getApiDBName() {
		return apiDBName;
	}

	public void setApiDBName(String apiDBName) {
		this.apiDBName = apiDBName;
	}

	public void setTaskResult(TaskResult taskResult) {
		this.taskResult = taskResult;
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public int getCacheDuration() {
		return cacheDuration;
	}

	/**
	 * cache data in hours
	 * 
	 * @param cacheDuration
	 */
	public void setCacheDuration(int cacheDuration) {
		this.cacheDuration = cacheDuration;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public String getApiName() {
		return apiName;
	}

	/**
	 * For cases where the cache key should equal the request path, as with the paging URLs built
	 * in execute.
	 */
	public void setApiNameForBoth(String apiName) {
		this.apiDBName = apiName;
		this.apiName = apiName;
	}

	public void setApiName(String apiName, boolean setDbNameWithoutParams) {
		if (setDbNameWithoutParams)
			apiDBName = apiName;
		this.apiName = apiName;
	}

	public boolean isBlockable() {
		return blockable;
	}

	public void setBlockable(boolean blockable) {
		this.blockable = blockable;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = ArabicUtil.Convert(statusMessage);
	}

	public void setParam(String key, String value) {
		if (this.postData.contains(key)) {
			this.postData.remove(key);
		}
		this.postData.put(key, value);
	}

	public TaskResult execute(TaskExecutor te) {
		String responseText = "";
		TaskResult tr = new TaskResult(this);
		boolean readFromServer = false;
		if (isCacheable()) {
			responseText = readFromDB();
			Log.e("Task", "readed from db : " + apiName);
		}
		// Fetches only when the cached copy is stale; e.g. with the default 24 hours, a copy 30
		// hours old is fetched again and one 5 hours old is parsed without network.
		if (DateTimeUtils.getTimeDifferenceInHours(lastUpdate) > getCacheDuration()) {
			// Attempts the request when online, for GetTextByIdTask in any case, or offline when a
			// cached copy was found (lastUpdate not 0).
			if (NetworkChangeReceiver.isConnectingToInternet() || (this instanceof GetTextByIdTask)
					|| (!NetworkChangeReceiver.isConnectingToInternet() && lastUpdate != 0)) {
				try {
					String url = "";
					if (isFullApiUrlName) {
						url = getApiName();
					} else {
						url = String.format(Constants.BASE_API_URL, getApiName());
					}
					Log.i(TAG, url);
					String serverResponse = "";
					if (httpType == HttpMethodType.Get) {
						serverResponse = ReadURL.getResponseFromUrlUsingGetHTTP(url, this.postData);
					} else if (httpType == HttpMethodType.Post) {
						serverResponse = ReadURL.getResponseFromUrlUsingPostHTTP(url, this.postData);
					}
					// An empty reply keeps any cached text in responseText and readFromServer
					// false, so the cache is not overwritten.
					if (serverResponse != null && !serverResponse.equals("")) {
						responseText = serverResponse;
						readFromServer = true;
					}
				} catch (Exception e) {
					tr.setResult(false);
					tr.setServerError(e.getMessage());
					tr.setException(e);
				}
			} else {
				if (responseText == null || responseText.equals("")) {
					tr.setResult(false);
					tr.setServerError(MyApp.getContext().getResources()
							.getString(R.string.internet_sorry_no_internet_access));
					tr.setException(null);
				}
			}
		}
		// Runs on cached or fetched text alike; with neither, tr keeps any error set above.
		if (responseText != null && responseText.length() > 0)
			try {
				tr = parse(responseText);
				// Only new server text is written back, so parsing cached text leaves its stored
				// date unchanged.
				if (isCacheable() && readFromServer) {
					cacheData(responseText);
				}
				// Paged video lists: when a next page token came back, the api name and cache key
				// are rebuilt for that page and needReExecute requests another run. A missing or
				// empty token ends paging.
				if (this instanceof GetVideosTask) {
					if (((GetVideosTask) this).getNextPageToken() != null
							&& ((GetVideosTask) this).getNextPageToken().length() > 0) {
						String nextPageApiName = String.format(((GetVideosTask) this).API_NAME,
								((GetVideosTask) this).getNextPageToken(),
								((GetVideosTask) this).getPlayListId(), ((GetVideosTask) this).getApiKey());
						nextPageApiName = nextPageApiName.replace(",", GetVideosTask.COMMA);
						((GetVideosTask) this).setApiNameForBoth(nextPageApiName);
						needReExecute = true;
					} else {
						needReExecute = false;
					}
				}
			} catch (Exception e) {
				tr.setResult(false);
				tr.setServerError(e.getMessage());
				tr.setException(e);
			}
		tr.setTag(tag);
		this.setTaskResult(tr);
		return tr;
	}

	/**
	 * Returns the cached text for apiDBName, or null when no row exists, the stored value is blank
	 * or the lookup throws. A found row sets lastUpdate even when its text is blank.
	 */
	protected String readFromDB() {
		String result = null;
		try {
			ServerResponse serverResponse = DatabaseManager.getInstance().readServerResponseByName(getApiDBName());
			if (serverResponse != null) {
				lastUpdate = serverResponse.getResponseDate().getTime();
				result = serverResponse.getResponseJsonValue();
				if (result != null && result.trim().equals("")) {
					result = null;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Updates the existing row for apiDBName with the new text and the current time, or inserts a
	 * new row. Exceptions are swallowed, so caching never makes execute fail.
	 */
	protected void cacheData(String data) {
		try {
			ServerResponse oldServerResponse = DatabaseManager.getInstance().readServerResponseByName(getApiDBName());
			if (oldServerResponse != null) {
				oldServerResponse.setResponseJsonValue(data);
				oldServerResponse.setResponseDate(Calendar.getInstance().getTimeInMillis());
				DatabaseManager.getInstance().updateServerResponse(oldServerResponse);
			} else {
				ServerResponse newServerResponse = new ServerResponse();
				newServerResponse.setResponseApiName(getApiDBName());
				newServerResponse.setResponseJsonValue(data);
				newServerResponse.setResponseDate(Calendar.getInstance().getTimeInMillis());
				DatabaseManager.getInstance().insertServerResponse(newServerResponse);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the "error" string of the response, or "" when getString throws, e.g. because the
	 * key is missing.
	 */
	protected String parseError(JSONObject jObj) {
		String error = "";
		try {
			error = jObj.getString(OUTPUT_ERROR);
		} catch (JSONException e) {
		}
		return error;
	}

	abstract protected TaskResult parse(String data) throws JSONException;

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
