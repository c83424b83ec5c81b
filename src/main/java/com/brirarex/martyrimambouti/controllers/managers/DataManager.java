package com.brirarex.martyrimambouti.controllers.managers;

import com.brirarex.martyrimambouti.models.facebook.FacebookUser;
import com.brirarex.martyrimambouti.models.facebook.Feed;
import com.brirarex.martyrimambouti.models.server.Audio;
import com.brirarex.martyrimambouti.models.server.AudioSection;
import com.brirarex.martyrimambouti.models.server.AudioSerie;
import com.brirarex.martyrimambouti.models.server.FatwaType;
import com.brirarex.martyrimambouti.models.server.FilesStore;
import com.brirarex.martyrimambouti.models.server.Slide;
import com.brirarex.martyrimambouti.models.server.Text;
import com.brirarex.martyrimambouti.models.server.TextSection;
import com.brirarex.martyrimambouti.models.server.Video;
import com.brirarex.martyrimambouti.models.server.VideoSection;
import com.brirarex.martyrimambouti.models.server.VideoSerie;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;

/**
 * Holds the one shared instance with the content the main screen loads (sections, series, slides,
 * feeds, fatwa types), the list the open screen shows (videos, audios or texts) and the signed-in
 * person. Lists start empty, so screens can read them before loading ends.
 */
public class DataManager {
    private static DataManager sInstance;

    private ArrayList<VideoSection> mVideoSections = new ArrayList<VideoSection>();
    private ArrayList<VideoSerie> mVideoSeries = new ArrayList<VideoSerie>();
    private ArrayList<AudioSection> mAudioSections = new ArrayList<AudioSection>();
    private ArrayList<AudioSerie> mAudioSeries = new ArrayList<AudioSerie>();
    private ArrayList<TextSection> mTextSections = new ArrayList<TextSection>();
    private ArrayList<Slide> mSlides = new ArrayList<Slide>();
    private ArrayList<Feed> mFeeds = new ArrayList<Feed>();
    private ArrayList<FatwaType> mFatwaTypes = new ArrayList<FatwaType>();

    private ArrayList<Video> mVideos = new ArrayList<Video>();
    private ArrayList<Audio> mAudios = new ArrayList<Audio>();
    private ArrayList<Text> mTexts = new ArrayList<Text>();

    private Person mGoogleUser;
    private FacebookUser mFacebookUser;

    private DataManager() {
        // nothing
    }

    /**
     * Lazy creation with no locking, so this assumes calls come from one thread at a time.
     */
    public static DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    // Videos -------------------
    public ArrayList<VideoSection> getVideoSections() {
        return mVideoSections;
    }

    public void setVideoSections(ArrayList<VideoSection> videoSections) {
        mVideoSections = videoSections;
    }

    /**
     * All series of all sections, in server order.
     */
    public ArrayList<VideoSerie> getVideoSeries() {
        return mVideoSeries;
    }

    public void setVideoSeries(ArrayList<VideoSerie> videoSeries) {
        mVideoSeries = videoSeries;
    }

    /**
     * The series of the section at this index of getVideoSections, matched by section id.
     */
    public ArrayList<VideoSerie> getVideoSeries(int sectionIndex) {
        int sectionId = mVideoSections.get(sectionIndex).getVideo_section_id();
        ArrayList<VideoSerie> series = new ArrayList<VideoSerie>();
        for (VideoSerie serie : mVideoSeries) {
            if (serie.getVideo_section_id() == sectionId) {
                series.add(serie);
            }
        }
        return series;
    }

    /**
     * Returns null when no serie has this id.
     */
    public VideoSerie getVideoSerieById(int serieId) {
        for (VideoSerie serie : mVideoSeries) {
            if (serie.getVideo_serie_id() == serieId) {
                return serie;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no section has this id.
     */
    public int getVideoSectionIndexById(int sectionId) {
        for (int i = 0; i < mVideoSections.size(); i++) {
            if (mVideoSections.get(i).getVideo_section_id() == sectionId) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<Video> getVideos() {
        return mVideos;
    }

    public void setVideos(ArrayList<Video> videos) {
        mVideos = videos;
    }
    // Videos -------------------

    // Audios -------------------
    public ArrayList<AudioSection> getAudioSections() {
        return mAudioSections;
    }

    public void setAudioSections(ArrayList<AudioSection> audioSections) {
        mAudioSections = audioSections;
    }

    /**
     * All series of all sections, in server order.
     */
    public ArrayList<AudioSerie> getAudioSeries() {
        return mAudioSeries;
    }

    public void setAudioSeries(ArrayList<AudioSerie> audioSeries) {
        mAudioSeries = audioSeries;
    }

    /**
     * The series of the section at this index of getAudioSections, matched by section id.
     */
    public ArrayList<AudioSerie> getAudioSeries(int sectionIndex) {
        int sectionId = mAudioSections.get(sectionIndex).getAudio_section_id();
        ArrayList<AudioSerie> series = new ArrayList<AudioSerie>();
        for (AudioSerie serie : mAudioSeries) {
            if (serie.getAudio_section_id() == sectionId) {
                series.add(serie);
            }
        }
        return series;
    }

    /**
     * Returns null when no serie has this id.
     */
    public AudioSerie getAudioSerieById(int serieId) {
        for (AudioSerie serie : mAudioSeries) {
            if (serie.getAudio_serie_id() == serieId) {
                return serie;
            }
        }
        return null;
    }

    /**
     * The position in getAudioSeries() (all series); -1 when no serie has this id.
     */
    public int getAudioSerieIndexById(int serieId) {
        for (int i = 0; i < mAudioSeries.size(); i++) {
            if (mAudioSeries.get(i).getAudio_serie_id() == serieId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 when no section has this id.
     */
    public int getAudioSectionIndexById(int sectionId) {
        for (int i = 0; i < mAudioSections.size(); i++) {
            if (mAudioSections.get(i).getAudio_section_id() == sectionId) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<Audio> getAudios() {
        return mAudios;
    }

    public void setAudios(ArrayList<Audio> audios) {
        mAudios = audios;
    }
    // Audios -------------------

    // Texts -------------------
    public ArrayList<TextSection> getTextSections() {
        return mTextSections;
    }

    public void setTextSections(ArrayList<TextSection> textSections) {
        mTextSections = textSections;
    }

    /**
     * Returns null when no section has this id.
     */
    public TextSection getTextSectionById(int sectionId) {
        for (TextSection section : mTextSections) {
            if (section.getText_section_id() == sectionId) {
                return section;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no section has this id.
     */
    public int getTextSectionIndexById(int sectionId) {
        for (int i = 0; i < mTextSections.size(); i++) {
            if (mTextSections.get(i).getText_section_id() == sectionId) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<Text> getTexts() {
        return mTexts;
    }

    public void setTexts(ArrayList<Text> texts) {
        mTexts = texts;
    }

    public void setFatwaTypes(ArrayList<FatwaType> fatwaTypes) {
        mFatwaTypes = fatwaTypes;
    }

    /**
     * Returns "" when no fatwa type has this id.
     */
    public String getFatwaTypeName(int fatwaTypeId) {
        for (FatwaType fatwaType : mFatwaTypes) {
            if (fatwaType.getFatwa_type_id() == fatwaTypeId) {
                return fatwaType.getFatwa_type_name();
            }
        }
        return "";
    }
    // Texts -------------------

    // Home page -------------------
    public ArrayList<Slide> getSlides() {
        return mSlides;
    }

    public void setSlides(ArrayList<Slide> slides) {
        mSlides = slides;
    }

    public ArrayList<Feed> getFeeds() {
        return mFeeds;
    }

    public void setFeeds(ArrayList<Feed> feeds) {
        mFeeds = feeds;
    }
    // Home page -------------------

    // Files -------------------
    /**
     * Read from the preferences on each call, so it holds the latest additions and removals.
     */
    public FilesStore getFav() {
        return UserPereferencesManager.readObject(UserPereferencesManager.FILES_STORE_FAVS, new FilesStore());
    }

    public FilesStore getDownloaded() {
        return UserPereferencesManager.readObject(UserPereferencesManager.FILES_STORE_DOWNLOADED, new FilesStore());
    }
    // Files -------------------

    // Users -------------------
    public Person getGoogleUser() {
        return mGoogleUser;
    }

    public void setGoogleUser(Person googleUser) {
        mGoogleUser = googleUser;
    }

    public FacebookUser getFacebookUser() {
        return mFacebookUser;
    }

    public void setFacebookUser(FacebookUser facebookUser) {
        mFacebookUser = facebookUser;
    }
    // Users -------------------
}
