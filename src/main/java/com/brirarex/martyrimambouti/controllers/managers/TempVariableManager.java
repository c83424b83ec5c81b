package com.brirarex.martyrimambouti.controllers.managers;

/**
 * Holds the one shared instance with the indexes a list screen selects and the next screen reads.
 */
public class TempVariableManager {
    private static TempVariableManager sInstance;

    public int mSelectedVideoSectionIndex;
    public int mSelectedVideoSerieIndex;
    public int mSelectedVideoIndex;

    public int mSelectedAudioSectionIndex;
    public int mSelectedAudioSerieIndex;
    public int mSelectedAudioIndex;

    public int mSelectedTextSectionIndex;
    public int mSelectedTextIndex;

    public int mSelectedSlideIndex;

    private TempVariableManager() {
        // nothing
    }

    public static TempVariableManager getInstance() {
        if (sInstance == null) {
            sInstance = new TempVariableManager();
        }
        return sInstance;
    }
}
