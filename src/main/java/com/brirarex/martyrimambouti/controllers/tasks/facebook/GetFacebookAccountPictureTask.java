/*
 * Fetches an account's picture from the Facebook graph path built from the given account id and
 * parses its data object into an AccountPicture. Both getAccountPicture and the TaskResult expose
 * that picture. The constructor sets the inherited task to be cacheable for the short duration and
 * non-blocking.
 */
package com.brirarex.martyrimambouti.controllers.tasks.facebook;

import com.brirarex.martyrimambouti.models.facebook.AccountPicture;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.FacebookTask;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFacebookAccountPictureTask extends FacebookTask {

	// Account Picture
	public static final String FACEBOOK_DATA = "data";
	// Data
	public static final String FACEBOOK_IS_SILHOUETTE = "is_silhouette";
	public static final String FACEBOOK_URL = "url";

	public String API_NAME = "/%s/picture";

	private AccountPicture accountPicture;

	public GetFacebookAccountPictureTask(String accountId) {
		super();
		// The format fills the %s placeholder, so an id of 123 gives /123/picture, and the public
		// field then holds that final path.
		API_NAME = String.format(API_NAME, accountId);
		setApiNameForBoth(API_NAME);
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		setBlockable(false);
		setCacheable(true);
		setStatusMessage("تحميل صورة صفحة الفيسبوك...");
	}

	public AccountPicture getAccountPicture() {
		return accountPicture;
	}

	@Override
	protected TaskResult parse(JSONObject jObject) throws JSONException {
		TaskResult tr = new TaskResult(this);

		// In org.json, getJSONObject, getBoolean and getString throw JSONException when the data
		// object or its fields are absent, so parse stops here instead of building a partial
		// picture.
		JSONObject jAccountPicture = jObject.getJSONObject(FACEBOOK_DATA);
		if (jAccountPicture != null) {
			accountPicture = new AccountPicture();
			accountPicture.setIs_silhouette(jAccountPicture.getBoolean(FACEBOOK_IS_SILHOUETTE));
			accountPicture.setUrl(jAccountPicture.getString(FACEBOOK_URL));
		} else {
			tr.setServerError("empty");
		}

		tr.setResultObject(accountPicture);
		return tr;
	}

}
