package com.brirarex.martyrimambouti.controllers.managers;

import com.brirarex.martyrimambouti.MyApp;
import com.brirarex.martyrimambouti.others.interfaces.Constants;

import java.io.File;

/**
 * Holds the one shared instance that names where downloaded files live and where files and posts
 * are read from. Every folder path ends with a separator, so a file name can be appended to it.
 */
public class StorageManager {
    private static StorageManager sInstance;

    private StorageManager() {
        // nothing
    }

    public static StorageManager getInstance() {
        if (sInstance == null) {
            sInstance = new StorageManager();
        }
        return sInstance;
    }

    /**
     * The app's own folder on the external storage, which needs no storage permission.
     */
    public String getBaseDownloadsDir() {
        return MyApp.getContext().getExternalFilesDir(null).getAbsolutePath() + File.separator;
    }

    public String getDownloadedVideosDirPath() {
        return getBaseDownloadsDir() + "Videos" + File.separator;
    }

    public String getDownloadedAudiosDirPath() {
        return getBaseDownloadsDir() + "Audios" + File.separator;
    }

    public String getDownloadedTextsDirPath() {
        return getBaseDownloadsDir() + "Texts" + File.separator;
    }

    /**
     * fileExt keeps its leading dot, e.g. ".mp4".
     */
    public String getDownloadedVideoFilePath(String fileName, String fileExt) {
        return getDownloadedVideosDirPath() + fileName + fileExt;
    }

    public String getDownloadedAudioFilePath(String fileName, String fileExt) {
        return getDownloadedAudiosDirPath() + fileName + fileExt;
    }

    public String getDownloadedTextFilePath(String fileName, String fileExt) {
        return getDownloadedTextsDirPath() + fileName + fileExt;
    }

    /**
     * The server gives a text's attachment as a path under its files folder.
     */
    public String getDownloadTextFileUrl(String filePath) {
        return Constants.BASE_FILES_URL + filePath;
    }

    public String getFacebookPostUrl(String postId) {
        return "https://www.facebook.com/" + postId;
    }
}
