/*
 * Fetches the text-section list with a short-cached GET on "text-sections" and turns each element
 * of the JSON array it receives into a TextSection. parse requires an id, a name and an image on
 * every element and reads the sub image only when it is present. Each section is appended to the
 * list that getTextSections and the TaskResult both return.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.models.server.TextSection;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTextSectionsTask extends Task {

	public static final String API_NAME = "text-sections";
	
	public static final String TEXT_SECTION_ID = "text_section_id";
	public static final String TEXT_SECTION_NAME = "text_section_name";
	public static final String TEXT_SECTION_IMAGE = "text_section_image";
	public static final String TEXT_SECTION_SUB_IMAGE = "text_section_sub_image";
	
	private ArrayList<TextSection> textSections;
	

	public GetTextSectionsTask() {
		super();
		textSections = new ArrayList<TextSection>();

		setApiNameForBoth(API_NAME);
		setStatusMessage("قراءة أقسام الكتابات من المخدم...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
	}
	
	public ArrayList<TextSection> getTextSections() {
		return textSections;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONArray jArray = new JSONArray(data);
		TaskResult tr = new TaskResult(this);
		
		// An empty array yields an empty list plus the server error "empty", and that error still
		// travels with the result object.
		if(jArray != null && jArray.length() > 0){
			
			for(int i=0; i<jArray.length(); i++){
				JSONObject jTextSection = jArray.getJSONObject(i);
				TextSection mTextSection = new TextSection();
				// A missing id, name or image throws out of parse mid-loop, and the sections
				// before it stay in the list.
				mTextSection.setText_section_id(jTextSection.getInt(TEXT_SECTION_ID));
				mTextSection.setText_section_name(jTextSection.getString(TEXT_SECTION_NAME));
				mTextSection.setText_section_image(jTextSection.getString(TEXT_SECTION_IMAGE));
				
				// The sub image is optional: when it is absent the setter is skipped and the field
				// keeps its default.
				try{mTextSection.setText_section_sub_image(jTextSection.getString(TEXT_SECTION_SUB_IMAGE));}catch(JSONException e){}
				
				textSections.add(mTextSection);
			}
			
		}else {
			tr.setServerError("empty");
		}

		tr.setResultObject(textSections);
		return tr;
	}
}
