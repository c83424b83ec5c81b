/*
 * Fetches the slide list with a cached GET on the "slides" endpoint and turns the JSON array it
 * receives into Slide objects. The constructor configures the base Task. parse then reads each
 * array element, copies four required keys, and falls back to ContentUri.EMPTY_VALUE for the serie
 * and content-file ids. Each parsed slide is appended to one list, and that list is exposed both
 * by getSlides and as the TaskResult object.
 */
package com.brirarex.martyrimambouti.controllers.tasks.server;

import com.brirarex.martyrimambouti.models.server.ContentUri;
import com.brirarex.martyrimambouti.models.server.Slide;
import com.brirarex.martyrimambouti.others.enums.HttpMethodType;
import com.brirarex.martyrimambouti.others.interfaces.Constants;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSlidesTask extends Task {

	public static final String API_NAME = "slides";
	
	public static final String SLIDE_ID = "slide_id";
	public static final String SLIDE_IMAGE = "slide_image";
	public static final String SLIDE_CONTENT_TYPE = "content_type";
	public static final String SLIDE_CONTENT_SECTION = "content_section";
	public static final String SLIDE_CONTENT_SERIE = "content_serie";
	public static final String SLIDE_CONTENT_FILE = "content_file";
	
	
	/**
	 * Created once in the constructor and only ever appended to by parse. getSlides and the result
	 * object hand out this same list instance.
	 */
	private ArrayList<Slide> slides;
	

	public GetSlidesTask() {
		super();
		slides = new ArrayList<Slide>();

		setApiNameForBoth(API_NAME);
		setStatusMessage("قراءة شرائح العرض من المخدم...");
		setCacheDuration(Constants.CACHE_DURATION_SHORT);
		
		setBlockable(false);
		setCacheable(true);
		setHttpType(HttpMethodType.Get);
	}
	
	public ArrayList<Slide> getSlides() {
		return slides;
	}

	@Override
	protected TaskResult parse(String data) throws JSONException {
		JSONArray jArray = new JSONArray(data);
		TaskResult tr = new TaskResult(this);
		
		// An empty array "[]" leaves the list empty and flags the result with the server error
		// "empty". The empty list is still attached as the result object below.
		if(jArray != null && jArray.length() > 0){
			
			for(int i=0; i<jArray.length(); i++){
				JSONObject jSlide = jArray.getJSONObject(i);
				Slide mSlide = new Slide();
				// The id, image, type and section keys are required. If any one is missing, a
				// JSONException leaves parse mid-loop, and the slides added before it stay in the
				// list.
				mSlide.setSlide_id(jSlide.getInt(SLIDE_ID));
				mSlide.setSlide_image(jSlide.getString(SLIDE_IMAGE));
				mSlide.setContentTypeId(jSlide.getInt(SLIDE_CONTENT_TYPE));
				mSlide.setContentSectionId(jSlide.getInt(SLIDE_CONTENT_SECTION));
				
				// EMPTY_VALUE marks a missing or non-numeric serie
				try {
					mSlide.setContentSerieId(jSlide.getInt(SLIDE_CONTENT_SERIE));
				} catch (JSONException e) {
					mSlide.setContentSerieId(ContentUri.EMPTY_VALUE);
				}
				
				// As with the serie, EMPTY_VALUE stands for a missing or non-numeric content file.
				try {
					mSlide.setContentId(jSlide.getInt(SLIDE_CONTENT_FILE));
				} catch (JSONException e) {
					mSlide.setContentId(ContentUri.EMPTY_VALUE);
				}
				
				slides.add(mSlide);
			}
			
		}else {
			tr.setServerError("empty");
		}

		tr.setResultObject(slides);
		return tr;
	}
}
