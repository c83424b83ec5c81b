/*
 * Locates a piece of content by type, section, serie and id, works out what kind of item that is,
 * and turns it into either an Android Intent for the matching screen or a background loading Task.
 * Ids that were not given hold EMPTY_VALUE, and which ids are set decides the specific type that
 * both getContentIntent and getContentTask branch on. Both methods read shared data from the
 * DataManager singleton. getContentIntent also writes the selected section, serie and text
 * positions into TempVariableManager while it builds the intent.
 */
package com.brirarex.martyrimambouti.models.server;

import android.app.Activity;
import android.content.Intent;

import com.brirarex.martyrimambouti.controllers.activites.AudiosActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideosActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetAudiosBySerieTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetTextsBySectionWithoutContentTask;
import com.brirarex.martyrimambouti.controllers.tasks.youtube.v3.GetVideosTask;
import com.brirarex.martyrimambouti.others.enums.ContentGenericType;
import com.brirarex.martyrimambouti.others.enums.ContentSpecificType;
import com.brirarex.martyrimambouti.others.interfaces.Task;

import java.util.ArrayList;

/**
 * Holds the type, section, serie and id that locate a content item
 */
public abstract class ContentUri {
    /**
     * Default for all four ids; any id still holding it counts as unset when
     * getContentSpecificType picks the level.
     */
    public static final int EMPTY_VALUE = -1;
    
    private int contentTypeId = EMPTY_VALUE;
    private int contentSectionId = EMPTY_VALUE;
    private int contentSerieId = EMPTY_VALUE;
    private int contentId = EMPTY_VALUE;
    /**
     * Texts for the text screen; getTextIndex searches this list and getContentIntent hands the
     * same list to DataManager.
     */
    ArrayList<Text> texts = new ArrayList<Text>();

    protected ContentUri() {

    }

    public int getContentTypeId() {
        return contentTypeId;
    }

    public void setContentTypeId(int contentTypeId) {
        this.contentTypeId = contentTypeId;
    }

    public int getContentSectionId() {
        return contentSectionId;
    }

    public void setContentSectionId(int contentSectionId) {
        this.contentSectionId = contentSectionId;
    }

    public int getContentSerieId() {
        return contentSerieId;
    }

    public void setContentSerieId(int contentSerieId) {
        this.contentSerieId = contentSerieId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    /**
     * Any type id other than the video or audio value, EMPTY_VALUE included, falls back to TEXT.
     */
    public ContentGenericType getContentGenericType() {
        return this.contentTypeId == ContentGenericType.VIDEO.getValue() ? ContentGenericType.VIDEO : this.contentTypeId == ContentGenericType.AUDIO.getValue() ? ContentGenericType.AUDIO : ContentGenericType.TEXT;
    }
    
    /**
     * Which ids are set picks the level. With the video type, serie -1 gives VIDEO_SECTION; serie
     * 5 with id -1 gives VIDEO_SERIE; serie 5 with id 12 gives VIDEO_FILE. Audio follows the same
     * rule. For text the serie is ignored and only the id decides between TEXT_SECTION and
     * TEXT_FILE. An unknown type id ends as TEXT_FILE, which matches getContentGenericType
     * reporting TEXT.
     */
    public ContentSpecificType getContentSpecificType() {
        return 	this.contentTypeId == ContentGenericType.VIDEO.getValue() ? 
        				(this.contentSerieId == ContentUri.EMPTY_VALUE ? 
        						ContentSpecificType.VIDEO_SECTION
        						: (this.contentId == ContentUri.EMPTY_VALUE ?
        								ContentSpecificType.VIDEO_SERIE
        								:
        								ContentSpecificType.VIDEO_FILE)
        				)
                : 
                	(	this.contentTypeId == ContentGenericType.AUDIO.getValue() ? 
	    						(this.contentSerieId == ContentUri.EMPTY_VALUE ? 
	    								ContentSpecificType.AUDIO_SECTION
	    								: (this.contentId == ContentUri.EMPTY_VALUE ?
	    										ContentSpecificType.AUDIO_SERIE
	    										:
	    										ContentSpecificType.AUDIO_FILE)
	    						)
                		: (this.contentTypeId == ContentGenericType.TEXT.getValue() ? 
                				(this.contentId == ContentUri.EMPTY_VALUE ? 
                						ContentSpecificType.TEXT_SECTION 
                						: ContentSpecificType.TEXT_FILE) : ContentSpecificType.TEXT_FILE));
    }
    
    public ArrayList<Text> getTexts() {
		return texts;
	}

	public void setTexts(ArrayList<Text> texts) {
		this.texts = texts;
	}
	
    /**
     * Linear search for the first text whose id equals contentId; it returns -1 when the list is
     * empty or nothing matches, and that value is then stored as the selected text index.
     */
    public int getTextIndex() {
    	for(int i=0;i<this.texts.size();i++) {
    		if(this.texts.get(i).getText_id() == contentId) {
    			return i;
    		}
    	}
    	return -1;
    }
    
    /**
     * Picks the screen and stores the selected positions in the TempVariableManager singleton as a
     * side effect, so calling this without starting the returned intent still changes that shared
     * selection. Each branch creates an intent, so the result is never null.
     */
    public Intent getContentIntent(Activity context) {
        Intent result = null;
        // True for a video serie and a video file alike, because a file always has a serie set as
        // well.
        if (this.getContentSpecificType() == ContentSpecificType.VIDEO_FILE || (this.getContentTypeId() == ContentGenericType.VIDEO.getValue() && this.getContentSerieId() != ContentUri.EMPTY_VALUE)) {
            result = new Intent(context, VideosActivity.class);
            int videoSectionIndex = DataManager.getInstance().getVideoSectionIndexById(this.getContentSectionId());
            TempVariableManager.getInstance().mSelectedVideoSectionIndex = videoSectionIndex;
            ArrayList<VideoSerie> videoSeries = DataManager.getInstance().getVideoSeries(videoSectionIndex);
            // If no serie in the section has the wanted id, position 0 is kept and the first serie
            // is selected; with serie ids [3, 8, 11], serie 8 gives 1 and serie 9 gives 0.
            int videoSerieIndex = 0;
            for (int i = 0; i < videoSeries.size(); i++) {
                if (videoSeries.get(i).getVideo_serie_id() == this.getContentSerieId()) {
                    videoSerieIndex = i;
                    break;
                }
            }
            TempVariableManager.getInstance().mSelectedVideoSerieIndex = videoSerieIndex;
        } else if (this.getContentSpecificType() == ContentSpecificType.AUDIO_FILE || (this.getContentTypeId() == ContentGenericType.AUDIO.getValue() && this.getContentSerieId() != ContentUri.EMPTY_VALUE)) {
            result = new Intent(context, AudiosActivity.class);
            int audioSectionIndex = DataManager.getInstance().getAudioSectionIndexById(this.getContentSectionId());
            TempVariableManager.getInstance().mSelectedAudioSectionIndex = audioSectionIndex;
            ArrayList<AudioSerie> audioSeries = DataManager.getInstance().getAudioSeries(audioSectionIndex);
            // As in the video branch, a serie id that is not found in the section falls back to
            // position 0.
            int audioSerieIndex = 0;
            for (int i = 0; i < audioSeries.size(); i++) {
                if (audioSeries.get(i).getAudio_serie_id() == this.getContentSerieId()) {
                    audioSerieIndex = i;
                    break;
                }
            }
            TempVariableManager.getInstance().mSelectedAudioSerieIndex = audioSerieIndex;
        } else {
            result = new Intent(context, TextActivity.class);
            // The same list goes to DataManager and is searched by getTextIndex, so the stored
            // text index is a position in the list the text screen receives.
            DataManager.getInstance().setTexts(this.getTexts());
            TempVariableManager.getInstance().mSelectedTextSectionIndex = DataManager.getInstance().getTextSectionIndexById(this.getContentSectionId());
            TempVariableManager.getInstance().mSelectedTextIndex = this.getTextIndex();
        }
        return result;
    }
    
    /**
     * Returns the loading task for file-level content only; sections, series, unknown types and
     * a serie or section that is not loaded yield null.
     */
    public Task getContentTask(int slidesTasksTag) {
        Task task = null;
        if (this.getContentTypeId() == ContentGenericType.VIDEO.getValue()) {
            if (this.getContentSpecificType() != ContentSpecificType.VIDEO_SECTION && this.getContentSpecificType() != ContentSpecificType.VIDEO_SERIE) {
                if (this.getContentSpecificType() == ContentSpecificType.VIDEO_FILE) {
                    VideoSerie tempVideoSerie = DataManager.getInstance().getVideoSerieById(this.getContentSerieId());
                    // Built from the serie's list URL; as in the audio branch, without a matching
                    // serie no task is made and null is returned.
                    if (tempVideoSerie != null) {
                        GetVideosTask tempGetVideosTask = new GetVideosTask("", tempVideoSerie.getVideo_serie_list_url(), "YOUR_YOUTUBE_API_KEY");
                        tempGetVideosTask.setTag(slidesTasksTag);
                        task = tempGetVideosTask;
                    }
                }
            }
        } else if (this.getContentTypeId() == ContentGenericType.AUDIO.getValue()) {
            if (this.getContentSpecificType() != ContentSpecificType.AUDIO_SECTION && this.getContentSpecificType() != ContentSpecificType.AUDIO_SERIE) {
                if (this.getContentSpecificType() == ContentSpecificType.AUDIO_FILE) {
                    AudioSerie tempAudioSerie = DataManager.getInstance().getAudioSerieById(this.getContentSerieId());
                    if (tempAudioSerie != null) {
                        // The task is built from the serie found by id, so it asks for the whole
                        // serie rather than only the audio named by contentId.
                        GetAudiosBySerieTask tempGetAudiosBySerieTask = new GetAudiosBySerieTask(tempAudioSerie.getAudio_serie_id());
                        tempGetAudiosBySerieTask.setTag(slidesTasksTag);
                        task = tempGetAudiosBySerieTask;
                    }
                }
            }
        } else if (this.getContentTypeId() == ContentGenericType.TEXT.getValue() && this.getContentSpecificType() != ContentSpecificType.TEXT_SECTION && this.getContentSpecificType() == ContentSpecificType.TEXT_FILE) {
            TextSection tempTextSection = DataManager.getInstance().getTextSectionById(this.getContentSectionId());
            // Without a matching text section no task is made and null is returned.
            if (tempTextSection != null) {
                // Built from the section id, so it requests the section's texts rather than only
                // the one matching contentId.
                GetTextsBySectionWithoutContentTask tempGetTextsTask = new GetTextsBySectionWithoutContentTask(tempTextSection.getText_section_id());
                tempGetTextsTask.setTag(slidesTasksTag);
                task = tempGetTextsTask;
            }
        }
        return task;
    }
}
