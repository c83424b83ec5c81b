/*
 * Fetches the texts of one section from "texts/bySection" with a short-cached GET and maps every
 * element of the JSON array it receives onto a Text, including its text_content. It matches
 * GetTextsBySectionWithoutContentTask except that it also reads the content key. The constructor
 * builds the path from the section id, and parse appends each Text to the list that getTexts and
 * the TaskResult both hand out.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.models.server.Text;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class _GetTextsBySectionTask extends Task {

	/**
	 * Replaced per instance with the formatted path. For example, sectionId 7 gives
	 * "texts/bySection/7".
	 */
	public String API_NAME = "texts/bySection/%s";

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

	/**
	 * Created in the constructor and only appended to by parse, so the getter and the result
	 * object return the same list.
	 */
	private ArrayList<Text> texts;

	public _GetTextsBySectionTask(int sectionId) {
		super();
		texts = new ArrayList<Text>();
		API_NAME = String.format(API_NAME, sectionId);
		setApiNameForBoth(API_NAME);
		setStatusMessage("قراءة  الكتابات من المخدم...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);

		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
	}

	public ArrayList<Text> getTexts() {
		return texts;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONArray jArray = new JSONArray(data);
		TaskResult tr = new TaskResult(this);
		
		// An empty array yields an empty list plus the server error "empty", and that list is
		// still attached as the result object.
		if(jArray != null && jArray.length() > 0){
			
			for(int i=0; i<jArray.length(); i++){
				JSONObject jText = jArray.getJSONObject(i);
				Text mText = new Text();
				
				// Required keys: a missing one throws a JSONException out of parse, and the texts
				// added before it stay in the list.
				mText.setText_id(jText.getInt(TEXT_ID));
				mText.setText_section_id(jText.getInt(TEXT_SECTION_ID));
				mText.setText_title(jText.getString(TEXT_TITLE));
				mText.setText_date(jText.getInt(TEXT_DATE));
				mText.setText_image(jText.getString(TEXT_IMAGE));
				// Six optional keys, content included: an absent one skips its setter, and that
				// field keeps the default a new Text has.
				try{mText.setText_content(jText.getString(TEXT_CONTENT));}catch(JSONException e){}
				try{mText.setText_question(jText.getString(TEXT_QUESTION));}catch(JSONException e){}
				try{mText.setFatwa_type_id(jText.getInt(FATWA_TYPE_ID));}catch(JSONException e){}
				try{mText.setText_doc_file(jText.getString(TEXT_DOC_FILE));}catch(JSONException e){}
				try{mText.setText_pdf_file(jText.getString(TEXT_PDF_FILE));}catch(JSONException e){}
				try{mText.setText_txt_file(jText.getString(TEXT_TXT_FILE));}catch(JSONException e){}
				
				texts.add(mText);
			}
			
		}else {
			tr.setServerError("empty");
		}

		tr.setResultObject(texts);
		return tr;
	}
}
