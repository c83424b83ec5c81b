/*
 * Fetches the texts of one section from the "texts/bySectionShort" endpoint and maps each array
 * element onto a Text, without reading any text_content key. The constructor formats the section
 * id into the path and configures a short-cached GET. parse requires five keys per element and
 * takes five more only when they are present. It appends each Text to the list that getTexts and
 * the TaskResult share.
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

public class GetTextsBySectionWithoutContentTask extends Task {

	/**
	 * Overwritten per instance with the formatted path. For example, sectionId 7 gives
	 * "texts/bySectionShort/7".
	 */
	public String API_NAME = "texts/bySectionShort/%s";

	/**
	 * No TEXT_CONTENT key is declared here, so Text objects parsed by this task never have their
	 * content set.
	 */
	public static final String TEXT_ID = "text_id";
	public static final String TEXT_SECTION_ID = "text_section_id";
	public static final String TEXT_TITLE = "text_title";
	public static final String TEXT_DATE = "text_date";
	public static final String TEXT_IMAGE = "text_image";
	public static final String TEXT_QUESTION = "text_question";
	public static final String FATWA_TYPE_ID = "fatwa_type_id";
	public static final String TEXT_DOC_FILE = "text_doc_file";
	public static final String TEXT_PDF_FILE = "text_pdf_file";
	public static final String TEXT_TXT_FILE = "text_txt_file";

	private ArrayList<Text> texts;

	public GetTextsBySectionWithoutContentTask(int sectionId) {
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
		
		// An empty array leaves the list empty and sets the server error "empty", while the empty
		// list is still returned as the result object.
		if(jArray != null && jArray.length() > 0){
			
			for(int i=0; i<jArray.length(); i++){
				JSONObject jText = jArray.getJSONObject(i);
				Text mText = new Text();
				
				// Required keys: a missing one throws a JSONException out of parse, and the texts
				// already added stay in the list.
				mText.setText_id(jText.getInt(TEXT_ID));
				mText.setText_section_id(jText.getInt(TEXT_SECTION_ID));
				mText.setText_title(jText.getString(TEXT_TITLE));
				mText.setText_date(jText.getInt(TEXT_DATE));
				mText.setText_image(jText.getString(TEXT_IMAGE));
				
				// Optional keys: an absent one skips its setter, and the Text keeps its default
				// for that field.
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
