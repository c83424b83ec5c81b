/*
 * Stores app settings and user file lists in the default SharedPreferences of MyApp.getContext(),
 * with every write committed before the method returns. Ints, strings and booleans map directly to
 * the platform types. Int arrays are stored as a comma-joined string, and other objects as a
 * single Gson JSON string. Favourite and downloaded media are each kept as one JSON-serialised
 * FilesStore under its own key. Each add method reads that whole store, either inserts the item or
 * finds and optionally removes it, then writes the whole store back.
 */
package com.brirarex.martyrimambouti.controllers.managers;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirarex.martyrimambouti.MyApp;
import com.brirarex.martyrimambouti.models.server.Audio;
import com.brirarex.martyrimambouti.models.server.FilesStore;
import com.brirarex.martyrimambouti.models.server.Text;
import com.brirarex.martyrimambouti.models.server.Video;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class UserPereferencesManager {

    /**
     * These strings are the actual preference keys, so changing one leaves data saved under the
     * old string unreachable.
     */
    public static final String VERSION_NUMBER = "VersionNumber";
    public static final String APP_AUTH_TOKEN_TYPE = "AppAuthTokenType";
    public static final String APP_AUTH_ACCESS_TOKEN = "AppAuthAccessToken";

    public static final String APP_FIRST_RUN = "AppFirstRun";

    public static final String FACEBOOK_ACCESS_TOKEN = "FacbookAccessToken";

    public final static String APPLICATION_KEY = "ApplicationKey";

    /**
     * Each of these keys holds one whole FilesStore serialised as JSON, with separate video, audio
     * and text lists.
     */
    public final static String FILES_STORE_FAVS = "Favs";
    public final static String FILES_STORE_DOWNLOADED = "Downloaded";

    // Integer -------------------
    public static int readInteger(String key, int defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        return preferences.getInt(key, defaultValue);
    }

    public static void writeInteger(String key, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously before returning, so a read made right after sees the new
        // value.
        editor.commit();
    }
    // Integer -------------------

    // Integer -------------------
    public static int[] readArrayOfInteger(String key, int[] defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        // A missing key yields no tokens, so the method falls through and returns defaultValue.
        String saved = preferences.getString(key, "");

        StringTokenizer st = new StringTokenizer(saved, ",");

        // countTokens is called before any nextToken, so it gives the full count. For example,
        // "3,5,7," yields 3, 5 and 7, because StringTokenizer skips the trailing delimiter. A
        // token that is not an integer makes parseInt throw NumberFormatException.
        int[] savedList = new int[st.countTokens()];

        if (st.countTokens() > 0) {
            for (int i = 0; i < savedList.length; i++) {
                savedList[i] = Integer.parseInt(st.nextToken());
            }
            return savedList;
        }

        return defaultValue;
    }

    /**
     * Writes each element followed by a comma, so {3,5,7} becomes "3,5,7,". An empty array writes
     * a string with no tokens, which readArrayOfInteger answers with its default.
     */
    public static void writeArrayOfInteger(String key, int[] value) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        Editor editor = preferences.edit();
        StringBuilder finalString = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            finalString.append(value[i]).append(",");
        }

        editor.putString(key, finalString.toString());
        editor.commit();
    }
    // Integer -------------------

    // String -------------------
    public static String readString(String key, String defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        return preferences.getString(key, defaultValue);
    }

    public static void writeString(String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    // String -------------------

    // Boolean -------------------
    public static Boolean readBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        return preferences.getBoolean(key, defaultValue);
    }

    public static void writeBoolean(String key, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    // Boolean -------------------

    // Object -------------------
    /**
     * @param key    Preference key
     * @param defaultValue Default file value
     * @return Saved object or default value, saved as JSON
     */
    public static <T> T readObject(String key, T defaultValue) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        Gson gson = new Gson();
        String json = preferences.getString(key, "");

        // A missing key gives a string of length 0, so parsing is skipped and the caller's default
        // is returned unchanged.
        if (json != null && json.length() != 0) {

            // The runtime class of defaultValue picks the type Gson parses into, so the default
            // both supplies the type and acts as the fallback.
            Object parsed = gson.fromJson(json, defaultValue.getClass());

            // The parsed object replaces the default only when its class is compatible with the
            // default's runtime class; otherwise the default is returned.
            if (parsed.getClass().isAssignableFrom(defaultValue.getClass())) {
                defaultValue = (T) parsed;
            }

        }
        return defaultValue;
    }


    /**
     * Stores value as one JSON string. Each call overwrites the whole value under the key.
     */
    public static <T> void writeObject(String key, T value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());

        Gson gson = new Gson();
        String json = gson.toJson(value);

        Editor editor = preferences.edit();
        editor.putString(key, json);
        editor.commit();
    }
    // Object -------------------

// Files -------------------

    public static boolean addVideoToFav(Video myFile, boolean removeIfFound) {

        // The fresh FilesStore gives readObject its target type and is itself the result when
        // nothing has been saved under the key yet.
        FilesStore _store = new FilesStore();

        _store = readObject(FILES_STORE_FAVS, _store);

        // A stored or fresh store can have a null list, so an empty one is created before the loop
        // reads its size.
        if (_store.getVideos() == null) {
            _store.setVideos(new ArrayList<Video>());
        }

        // Videos are matched by URL; TextUtils.equals treats two null URLs as equal. Audio and
        // text entries are matched by id instead.
        for (int i = 0; i < _store.getVideos().size(); i++) {
            if (TextUtils.equals(myFile.getVideo_url(), _store.getVideos().get(i).getVideo_url())) {
                // Any match returns false, whether or not it was removed; true means the item was
                // appended. Only the first match is removed, and the method returns right after,
                // so the index shift from remove never affects the loop.
                if (removeIfFound) {
                    _store.getVideos().remove(i);
                    writeObject(FILES_STORE_FAVS, _store);
                }
                return false;
            }
        }

        // Writing the whole store back also re-saves the audio and text lists that were read with
        // it, so they are preserved.
        _store.getVideos().add(myFile);
        writeObject(FILES_STORE_FAVS, _store);

        return true;
    }

    /**
     * Same flow as addVideoToFav, but entries are matched by comparing audio ids with ==.
     */
    public static boolean addAudioToFav(Audio myFile, boolean removeIfFound) {

        FilesStore _store = new FilesStore();

        _store = readObject(FILES_STORE_FAVS, _store);

        if (_store.getAudios() == null) {
            _store.setAudios(new ArrayList<Audio>());
        }

        for (int i = 0; i < _store.getAudios().size(); i++) {
            if (myFile.getAudio_id() == _store.getAudios().get(i).getAudio_id()) {
                if (removeIfFound) {
                    _store.getAudios().remove(i);
                    writeObject(FILES_STORE_FAVS, _store);
                }
                return false;
            }
        }

        _store.getAudios().add(myFile);
        writeObject(FILES_STORE_FAVS, _store);

        return true;
    }


    /**
     * Same flow as addVideoToFav, but entries are matched by comparing text ids with ==.
     */
    public static boolean addTextToFav(Text myFile, boolean removeIfFound) {

        FilesStore _store = new FilesStore();
        _store = readObject(FILES_STORE_FAVS, _store);

        if (_store.getTexts() == null) {
            _store.setTexts(new ArrayList<Text>());
        }

        for (int i = 0; i < _store.getTexts().size(); i++) {
            if (myFile.getText_id() == _store.getTexts().get(i).getText_id()) {
                if (removeIfFound) {
                    _store.getTexts().remove(i);
                    writeObject(FILES_STORE_FAVS, _store);
                }
                return false;
            }
        }

        _store.getTexts().add(myFile);
        writeObject(FILES_STORE_FAVS, _store);

        return true;
    }

    /**
     * Same find-or-append flow, but against the downloaded store, which is kept apart from
     * favourites, so one item can be in both lists.
     */
    public static boolean addDownloadedText(Text myFile, boolean removeIfFound) {
        FilesStore _store = new FilesStore();
        _store = readObject(FILES_STORE_DOWNLOADED, _store);

        if (_store.getTexts() == null) {
            _store.setTexts(new ArrayList<Text>());
        }

        for (int i = 0; i < _store.getTexts().size(); i++) {
            if (myFile.getText_id() == _store.getTexts().get(i).getText_id()) {
                if (removeIfFound) {
                    _store.getTexts().remove(i);
                    writeObject(FILES_STORE_DOWNLOADED, _store);
                }
                return false;
            }
        }

        _store.getTexts().add(myFile);
        writeObject(FILES_STORE_DOWNLOADED, _store);

        return true;
    }

    /**
     * Same flow as addDownloadedText for audio: matched by audio id, and stored under
     * FILES_STORE_DOWNLOADED.
     */
    public static boolean addDownloadedAudio(Audio myFile, boolean removeIfFound) {
        FilesStore _store = new FilesStore();

        _store = readObject(FILES_STORE_DOWNLOADED, _store);

        if (_store.getAudios() == null) {
            _store.setAudios(new ArrayList<Audio>());
        }

        for (int i = 0; i < _store.getAudios().size(); i++) {
            if (myFile.getAudio_id() == _store.getAudios().get(i).getAudio_id()) {
                if (removeIfFound) {
                    _store.getAudios().remove(i);
                    writeObject(FILES_STORE_DOWNLOADED, _store);
                }
                return false;
            }
        }

        _store.getAudios().add(myFile);
        writeObject(FILES_STORE_DOWNLOADED, _store);

        return true;
    }


    /**
     * Same flow for downloaded videos, matched by URL.
     */
    public static boolean addDownloadedVideo(Video myFile, boolean removeIfFound) {
        FilesStore _store = new FilesStore();
        _store = readObject(FILES_STORE_DOWNLOADED, _store);

        if (_store.getVideos() == null) {
            _store.setVideos(new ArrayList<Video>());
        }

        for (int i = 0; i < _store.getVideos().size(); i++) {
            // equals is called on the passed file's URL, so that URL must be non-null here; a
            // stored entry with a null URL simply does not match.
            if (myFile.getVideo_url().equals(_store.getVideos().get(i).getVideo_url())) {
                if (removeIfFound) {
                    _store.getVideos().remove(i);
                    writeObject(FILES_STORE_DOWNLOADED, _store);
                }
                return false;
            }
        }

        _store.getVideos().add(myFile);
        writeObject(FILES_STORE_DOWNLOADED, _store);

        return true;
    }
// Files -------------------
}
