/*
 * Fetches one text by its id with a long-cached GET and maps the JSON object it receives onto a
 * Text. The constructor builds the endpoint path from the id. parse reads five required keys and
 * then six optional ones. It replaces the text field with the new object, so getText and the
 * TaskResult return the same value.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.models.server.Text;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTextByIdTask extends Task {

	/**
	 * An instance field rather than a constant, because the constructor overwrites it with the
	 * formatted path. For example, textId 42 gives "texts/42".
	 */
	public String API_NAME = "texts/%s";

	public static final String TEXT_ID = "text_id";
	public static final String TEXT_SECTION_ID = "text_section_id";
	public static final String TEXT_TITLE = "text_title";
	public static final String TEXT_DATE = "text_date";
	public static final String TEXT_IMAGE = "text_image";
	public static final String TEXT_CONTENT = "text_content";
	public static final String TEXT_QUESTION = "text_question";
	public static final String FATWA_TYPE_ID = "fatwa_type_id";
	public static final String TEXT_DOC_FILE = "text_doc_file";
	public static final String TEXT_PDF_FILE = "text_pdf_file";
	public static final String TEXT_TXT_FILE = "text_txt_file";

	private Text text;

	public GetTextByIdTask(int textId) {
		super();
		// A fresh placeholder, so getText returns a Text object even before parse has run.
		text = new Text();
		API_NAME = String.format(API_NAME, textId);
		setApiNameForBoth(API_NAME);
		setStatusMessage("قراءة  الكتابة من المخدم...");
		setCacheDuration(Constants.CACHE_DURATION_LONG);
		
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
	}

	public Text getText() {
		return text;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		// Unlike the list tasks, this parse never sets an "empty" server error. An object that
		// lacks the required keys fails by exception instead.
		JSONObject jText = new JSONObject(data);
		TaskResult tr = new TaskResult(this);
		Text mText = new Text();

		// Required keys: any missing one throws a JSONException out of parse, and the text field
		// keeps its earlier value.
		mText.setText_id(jText.getInt(TEXT_ID));
		mText.setText_section_id(jText.getInt(TEXT_SECTION_ID));
		mText.setText_title(jText.getString(TEXT_TITLE));
		mText.setText_date(jText.getInt(TEXT_DATE));
		mText.setText_image(jText.getString(TEXT_IMAGE));
		
		// Optional keys: when one is missing its setter is skipped, so that field keeps whatever
		// default a new Text has.
		try{mText.setText_content(jText.getString(TEXT_CONTENT));}catch(JSONException e){}
		try{mText.setText_question(jText.getString(TEXT_QUESTION));}catch(JSONException e){}
		try{mText.setFatwa_type_id(jText.getInt(FATWA_TYPE_ID));}catch(JSONException e){}
		try{mText.setText_doc_file(jText.getString(TEXT_DOC_FILE));}catch(JSONException e){}
		try{mText.setText_pdf_file(jText.getString(TEXT_PDF_FILE));}catch(JSONException e){}
		try{mText.setText_txt_file(jText.getString(TEXT_TXT_FILE));}catch(JSONException e){}
		
		text = mText;

		tr.setResultObject(text);
		return tr;
	}
}
