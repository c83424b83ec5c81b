/*
 * Robolectric tests of favourites, downloads, search and share, built on the data the main screen
 * loads from the stub server, plus direct checks of the download library: groups, form POSTs,
 * archives, resuming and early cancel. Before each test the free space of external storage is
 * registered and the main screen is started. Screens are opened by setting TempVariableManager's
 * selection indexes and then building the activity, and row actions go through option(), which
 * lays out the list, taps a row's options button and picks a popup item by its id. Downloads run
 * on background threads, so their results are awaited with waitFor, or with stepUntil, which runs
 * the main looper one message at a time so that notifications posted in between can be checked.
 * Downloaded bytes are compared with the files under WEB.
 */
package com.brirarex.martyrimambouti;

import static com.brirarex.martyrimambouti.AppTestSupport.idle;
import static com.brirarex.martyrimambouti.AppTestSupport.loadedList;
import static com.brirarex.martyrimambouti.AppTestSupport.pageList;
import static com.brirarex.martyrimambouti.AppTestSupport.popupMenu;
import static com.brirarex.martyrimambouti.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.brirarex.martyrimambouti.controllers.activites.AudioActivity;
import com.brirarex.martyrimambouti.controllers.activites.AudioSeriesActivity;
import com.brirarex.martyrimambouti.controllers.activites.AudiosActivity;
import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.SearchActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextsActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideoActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideosActivity;
import com.brirarex.martyrimambouti.controllers.fragments.HomePageFragment;
import com.brirarex.martyrimambouti.controllers.fragments.MyFilesFragment;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.StorageManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.managers.UserPereferencesManager;
import com.brirarex.martyrimambouti.controllers.recievers.DownloadBroadcastReceiver;
import com.brirarex.martyrimambouti.models.server.Audio;
import com.brirarex.martyrimambouti.models.server.FilesStore;
import com.brirarex.martyrimambouti.models.server.Text;
import com.brirarex.martyrimambouti.models.server.Video;
import com.net.download.DownloadManager;
import com.net.download.DownloadTask;
import com.net.download.DownloadTaskEvent;
import com.net.download.DownloadTaskListener;
import com.net.download.DownloadTaskState;
import com.net.download.GroupDownloadTask;
import com.net.download.HttpMethod;
import com.net.download.SingleDownloadTask;

import org.apache.http.message.BasicNameValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Favourites, downloads, search and share, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFilesSearchShareTest {

    /**
     * Files the stub server hands out as uploads; tests read expected bytes from here, and one
     * test writes a zip here for the server to send.
     */
    private static final File WEB = new File("stubs/server-data/web/uploads");

    private MainActivity mMain;

    @Before
    public void startApp() throws Exception {
        // The device's free space, which a download checks first
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        // Kept for the side menu, the notification manager and the view lookups of the My files
        // screens.
        mMain = AppTestSupport.startMainScreen();
    }

    @Test
    public void downloadsShowProgressLandInTheFoldersAndOpenFromMyFiles() throws Exception {
        // Section 0, second serie, which is serie 12; its video rows are used by the option taps
        // below.
        ListView videos = videoList(0, 1);
        ListView audios = audioList(0, 0);
        ListView texts = textList(0);
        // Serie 12 has server links for its first two videos; its second one, an audio and a text's pdf
        option(videos, 1, 3);
        option(audios, 0, 3);
        option(texts, 0, 6);
        String video = DataManager.getInstance().getVideoSerieById(12).getVideos().get(1).getVideo_name();
        // StorageManager builds each target path from the item's name and extension; these are
        // where the finished downloads must end up.
        final File[] files = {
                new File(StorageManager.getInstance().getDownloadedVideoFilePath(video, ".mp4")),
                new File(StorageManager.getInstance().getDownloadedAudioFilePath("مقطع صوتي ١", ".wav")),
                new File(StorageManager.getInstance().getDownloadedTextFilePath("كتابة ١", ".pdf"))};
        // Stub files whose bytes must equal the downloaded ones, in the same order as the files
        // array.
        String[] served = {"videos/lesson2.mp4", "audios/tone1.wav", "texts/attachment.pdf"};

        // The audio (8 KB) shows its progress before it is done; each ends as a "done" notification
        final ShadowNotificationManager notifications = notifications();
        // An array so the lambda can raise the value.
        final int[] progressMax = {0};
        // Each downloaded list is null until its first item is stored, so three non-null lists
        // mean all three downloads have been recorded.
        stepUntil(() -> {
            for (Notification n : notifications.getAllNotifications())
                progressMax[0] = Math.max(progressMax[0], n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
            FilesStore downloaded = DataManager.getInstance().getDownloaded();
            return downloaded.getVideos() != null && downloaded.getAudios() != null && downloaded.getTexts() != null;
        });
        // A progress maximum of 100 seen while stepping shows that a progress notification came
        // before the done one replaced it.
        assertEquals(100, progressMax[0]);
        // One notification is left for each download once the downloads have ended.
        assertEquals(3, notifications.size());
        for (int i = 0; i < 3; i++)
            assertArrayEquals(Files.readAllBytes(new File(WEB, served[i]).toPath()), Files.readAllBytes(files[i].toPath()));
        // The notification id is the hash code of the download task's id, the same id the download
        // manager uses in the stop test.
        Notification audioDone = notifications.getNotification("AUDIO_501".hashCode());
        assertEquals(mMain.getString(R.string.download_done), audioDone.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("مقطع صوتي ١", audioDone.extras.getString(Notification.EXTRA_TEXT));

        // A tap on the notification opens the file
        audioDone.contentIntent.send();
        // Sending the content intent only posts work; idle runs it so the activity start is
        // recorded.
        idle();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(files[1]), open.getData());

        // My files -> downloads: each tab lists its file, opens it and deletes it
        openMyFiles();
        // Tab i of the downloads strip shows a list whose view id is its base id plus i.
        for (int i = 0; i < 3; i++) {
            tab(R.id.tabs_4sub, i);
            ListView list = (ListView) mMain.findViewById(3333334 + i);
            assertEquals(1, list.getAdapter().getCount());
            // Tapping the row opens the file; option 5 then deletes both the row and the file on
            // disk.
            list.performItemClick(null, 0, 0);
            open = nextStarted();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(Uri.fromFile(files[i]), open.getData());
            option(list, 0, 5);
            assertEquals(0, list.getAdapter().getCount());
            assertFalse(files[i].exists());
        }
        FilesStore downloaded = DataManager.getInstance().getDownloaded();
        // After deletion the lists are empty but no longer null.
        assertTrue(downloaded.getVideos().isEmpty() && downloaded.getAudios().isEmpty() && downloaded.getTexts().isEmpty());

        // A downloaded video whose serie the server no longer lists can't be opened, and is deleted
        Video gone = new Video();
        // Serie 99 is not among the loaded series.
        gone.setVideo_serie_id(99);
        gone.setVideo_url("http://content-host.example/gone");
        gone.setVideo_name("مرئي قديم");
        UserPereferencesManager.addDownloadedVideo(gone, false);
        // Home first, then My files, so the downloads list is built again from the stored entry.
        AppTestSupport.openFromMenu(mMain, 0, HomePageFragment.class);
        openMyFiles();
        tab(R.id.tabs_4sub, 0);
        ListView list = (ListView) mMain.findViewById(3333334);
        list.performItemClick(null, 0, 0);
        // Opening fails because the video's serie is unknown, and the toast says the file could
        // not be opened.
        assertEquals("عذرا تعذر فتح الملف", ShadowToast.getTextOfLatestToast());
        option(list, 0, 5);
        // Deleting still works for an entry whose serie is unknown.
        assertTrue(DataManager.getInstance().getDownloaded().getVideos().isEmpty());
    }

    @Test
    public void notificationStopActionEndsTheRunningDownload() throws Exception {
        option(audioList(0, 0), 0, 3);
        final int id = "AUDIO_501".hashCode();
        final ShadowNotificationManager notifications = notifications();
        // The notification and its stop action exist only once the download has been posted.
        stepUntil(() -> notifications.getNotification(id) != null);
        Notification.Action stop = notifications.getNotification(id).actions[0];
        assertEquals(mMain.getString(R.string.download_stop_download_and_exit), stop.title.toString());

        // Delivered at once, as a tap while the data still comes in
        new DownloadBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(stop.actionIntent).getSavedIntent());
        // Calling the receiver directly with the action's saved intent drops the task from the
        // manager at once and shows the stop toast.
        assertNull(DownloadManager.getSharedDownloadManager().getDownloadTaskByID("AUDIO_501"));
        assertEquals("تم إيقاف التحميل", ShadowToast.getTextOfLatestToast());
        // The pause and idle let the work posted after the stop run before the notification, the
        // file and the list are checked.
        Thread.sleep(500);
        idle();
        assertNull(notifications.getNotification(id));
        assertFalse(new File(StorageManager.getInstance().getDownloadedAudioFilePath("مقطع صوتي ١", ".wav")).exists());
        // A stopped download is never recorded, so the downloaded audio list stays null.
        assertNull(DataManager.getInstance().getDownloaded().getAudios());
    }

    @Test
    public void partlyFetchedFileResumes() throws Exception {
        byte[] served = Files.readAllBytes(new File(WEB, "audios/tone1.wav").toPath());
        // The part kept from an earlier try (zeros, so a fetch of the whole file would show): only
        // the rest is asked for and appended
        File audio = new File(StorageManager.getInstance().getDownloadedAudioFilePath("مقطع صوتي ١", ".wav"));
        audio.getParentFile().mkdirs();
        // A ".download" file next to the target holds the earlier part: 3000 zero bytes.
        Files.write(new File(audio.getPath() + ".download").toPath(), new byte[3000]);
        option(audioList(0, 0), 0, 3);
        waitFor(() -> DataManager.getInstance().getDownloaded().getAudios() != null);
        // Expected result: the served bytes with the first 3000 replaced by zeros; a fetch of the
        // whole file would have put the real bytes there.
        byte[] resumed = served.clone();
        Arrays.fill(resumed, 0, 3000, (byte) 0);
        assertArrayEquals(resumed, Files.readAllBytes(audio.toPath()));
    }

    @Test
    public void downloadLibraryRunsGroupsFormPostsAndArchivesAndCancelsEarly() throws Exception {
        // The base URL under which the stub server answers with the files in WEB.
        String web = "http://content-host.example/app/backend/web/uploads/";
        // A group of an empty group, which ends at once, then two tones one at a time: it ends with
        // both tones' bytes, its percent never past 100
        GroupDownloadTask group = new GroupDownloadTask();
        // An empty group inside the group ends at once and must not hold up the tones after it.
        group.addDownloadTask(new GroupDownloadTask());
        group.addDownloadTask(new SingleDownloadTask(web + "audios/tone1.wav"));
        group.addDownloadTask(new SingleDownloadTask(web + "audios/tone2.wav"));
        // run returns the highest percent reported, so 100 means the group reached completion and
        // never went past it.
        assertEquals(100, run(group));
        // The total matches twice tone1's length, so the two stub tones are the same size and both
        // were counted.
        assertEquals(2 * new File(WEB, "audios/tone1.wav").length(), group.getDownloadedSize());

        // A form POST's parameters reach the server
        SingleDownloadTask post = new SingleDownloadTask("http://www.googleapis.com/youtube/v3/playlistItems");
        post.setHttpMethod(HttpMethod.POST);
        // The parameters are sent as a form body by POST; the reply is checked for the first video
        // id of that playlist.
        post.setQueryParams(Arrays.asList(new BasicNameValuePair("playlistId", "PLstub0012"), new BasicNameValuePair("maxResults", "1")));
        run(post);
        assertTrue(new String(post.getDownloadedData(), "UTF-8").contains("s12v01"));

        // An archive whose file sits in a folder that has no entry of its own
        File zip = new File(WEB, "texts/parts.zip");
        // The zip has only the entry "part/one.txt" and no entry for "part/", so extraction has to
        // create the folder itself.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("part/one.txt"));
            out.write("one".getBytes("UTF-8"));
        }
        SingleDownloadTask archive = new SingleDownloadTask(web + "texts/parts.zip");
        // The archive is saved in the cache folder and its entries are extracted next to it, as
        // the final assertion shows.
        archive.setTargetFilePath(new File(mMain.getCacheDir(), "parts.zip").getPath());
        archive.setNeedsDecompression(true);
        try {
            run(archive);
        } finally {
            // The zip is removed from the stub folder even if the run fails, so other tests do not
            // see it.
            zip.delete();
        }
        assertEquals("one", new String(Files.readAllBytes(new File(mMain.getCacheDir(), "part/one.txt").toPath()), "UTF-8"));

        // An in-memory download cancelled before its request runs (held back here)
        List<Runnable> held = Collections.synchronizedList(new ArrayList<Runnable>());
        // Background work of AsyncTasks is collected in held and never run, so the request does
        // not start.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        SingleDownloadTask early = new SingleDownloadTask(web + "audios/tone1.wav");
        Events events = start(early);
        // The started event arrives before the held request would run.
        waitFor(() -> events.last.equals("started"));
        // Resets the executor so later AsyncTasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        DownloadManager.getSharedDownloadManager().removeTask(early);
        // Removing a task that has not yet run leaves it in the CANCELLED state.
        assertEquals(DownloadTaskState.CANCELLED, early.getState());
    }

    @Test
    public void optionsAddFavouritesThatMyFilesListsOpensAndRemoves() throws Exception {
        ListView videos = videoList(0, 1);
        // Option 2 adds the row's item to favourites and confirms with a toast.
        option(videos, 0, 2);
        assertEquals(mMain.getString(R.string.added_to_fav), ShadowToast.getTextOfLatestToast());
        // The second section's second serie, and the fatwa section
        option(audioList(1, 1), 0, 2);
        option(textList(2), 0, 2);

        // My files -> favourites: each tab lists its item and opens it at its selection
        openMyFiles();
        // Tab 1 of the top strip shows the favourites; its sub-tab lists have ids from a base id
        // plus the tab index.
        tab(R.id.tabs_4basic, 1);
        Class<?>[] screens = {VideoActivity.class, AudioActivity.class, TextActivity.class};
        for (int i = 0; i < 3; i++) {
            tab(R.id.tabs_4sub, i);
            ListView list = (ListView) mMain.findViewById(3333331 + i);
            assertEquals(1, list.getAdapter().getCount());
            list.performItemClick(null, 0, 0);
            // Each tap starts the item's own screen.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        DataManager data = DataManager.getInstance();
        TempVariableManager selected = TempVariableManager.getInstance();
        // The taps set TempVariableManager's indexes: the video at the selected index has row 0's
        // URL, the audio is 531 in serie 62 and the text is 3101 in section 31.
        assertEquals(((Video) videos.getAdapter().getItem(0)).getVideo_url(), data.getVideos().get(selected.mSelectedVideoIndex).getVideo_url());
        assertEquals(62, data.getAudioSeries(selected.mSelectedAudioSectionIndex).get(selected.mSelectedAudioSerieIndex).getAudio_serie_id());
        assertEquals(531, data.getAudios().get(selected.mSelectedAudioIndex).getAudio_id());
        assertEquals(31, data.getTextSections().get(selected.mSelectedTextSectionIndex).getText_section_id());
        assertEquals(3101, data.getTexts().get(selected.mSelectedTextIndex).getText_id());

        ListView audios = (ListView) mMain.findViewById(3333332);
        // Option 4 removes the audio from favourites; the list and the stored favourites both
        // become empty.
        option(audios, 0, 4);
        assertEquals(mMain.getString(R.string.removed_from_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(0, audios.getAdapter().getCount());
        assertTrue(data.getFav().getAudios().isEmpty());
        // Removing the audio leaves the favourite video in place.
        assertEquals(1, data.getFav().getVideos().size());

        // Home, an audio added again, then My files: the open tab lists it, with no tab tapped
        AppTestSupport.openFromMenu(mMain, 0, HomePageFragment.class);
        option(audioList(1, 1), 0, 2);
        openMyFiles();
        // My files opens again on the favourites audio tab, and its list is rebuilt from the
        // stored favourites.
        assertEquals(1, ((ListView) mMain.findViewById(3333332)).getAdapter().getCount());
    }

    @Test
    public void favouritesKeepOneEntryPerItemAndRemoveOnlyTheMatch() {
        ArrayList<Video> videos = DataManager.getInstance().getVideoSerieById(12).getVideos();
        // The first add returns true and a second add of the same video returns false, adding
        // nothing.
        assertTrue(UserPereferencesManager.addVideoToFav(videos.get(0), false));
        assertFalse(UserPereferencesManager.addVideoToFav(videos.get(0), false));
        assertTrue(UserPereferencesManager.addVideoToFav(videos.get(1), false));
        // With true the call removes the matching video and returns false, leaving only the second
        // video in favourites.
        assertFalse(UserPereferencesManager.addVideoToFav(videos.get(0), true));
        FilesStore fav = DataManager.getInstance().getFav();
        assertEquals(1, fav.getVideos().size());
        assertEquals(videos.get(1).getVideo_url(), fav.getVideos().get(0).getVideo_url());

        // An audio or a text is the same favourite by its id, also as the stored copy
        Audio audio = DataManager.getInstance().getAudioSerieById(51).getAudios().get(0);
        Text text = DataManager.getInstance().getTextSections().get(0).getTexts().get(0);
        assertTrue(UserPereferencesManager.addAudioToFav(audio, false));
        assertTrue(UserPereferencesManager.addTextToFav(text, false));
        // The stored copy has the same id, so it counts as the same favourite: the audio is not
        // added twice.
        assertFalse(UserPereferencesManager.addAudioToFav(DataManager.getInstance().getFav().getAudios().get(0), false));
        // With true the text that matches by id is removed, which leaves the text favourites
        // empty.
        assertFalse(UserPereferencesManager.addTextToFav(DataManager.getInstance().getFav().getTexts().get(0), true));
        fav = DataManager.getInstance().getFav();
        assertEquals(1, fav.getAudios().size());
        assertTrue(fav.getTexts().isEmpty());
        // Favourites are not downloads
        assertNull(DataManager.getInstance().getDownloaded().getAudios());
    }

    @Test
    public void actionBarSearchListsMatchesAndOpensTheChosenAudio() throws Exception {
        // The second section's third serie chosen, then the series screen paged to the first section
        TempVariableManager.getInstance().mSelectedAudioSectionIndex = 1;
        AudioSeriesActivity series = Robolectric.buildActivity(AudioSeriesActivity.class).setup().get();
        // Selects the third serie of the second section, then pages back to the first section; the
        // search result opened below must still show its own serie.
        pageList(series, 1).performItemClick(null, 2, 2);
        series.findViewById(R.id.prev).performClick();

        // The options menu in the action bar
        Menu menu = ((Toolbar) mMain.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_app_search));
        // Submitting the query starts SearchActivity with the text as an extra.
        search.setQuery("مقطع صوتي ٨", true);
        Intent query = nextStarted();
        assertEquals(SearchActivity.class.getName(), query.getComponent().getClassName());
        assertEquals("مقطع صوتي ٨", query.getStringExtra(SearchActivity.EXTRA_QUERY_TEXT));

        // Turned once: the tabs keep their query and type
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, query).setup().recreate().get();
        // Tab 0 (videos) finds nothing and tab 1 (audios) finds the single match.
        assertEquals(0, resultList(results, 0).getAdapter().getCount());
        ListView audios = resultList(results, 1);
        assertEquals(1, audios.getAdapter().getCount());
        // Its row has no image of its own: the fallback is its own serie's
        layOut(audios);
        audios.performItemClick(null, 0, 0);
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, nextStarted()).setup().get();
        // The header names the found audio's own section and serie, not the serie chosen on the
        // series screen before.
        assertEquals("قسم صوتي ٢ - سلسلة صوتية ٤", ((TextView) audio.findViewById(R.id.audio_section_serie_name)).getText().toString());
        assertEquals("مقطع صوتي ٨", ((TextView) audio.findViewById(R.id.audio_name)).getText().toString());
    }

    @Test
    public void searchFindsItemsOfEverySerieAndSectionAndOpensTheChosenOne() throws Exception {
        // "ي" is in every video and audio name: all series of both sections; no text has it
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra(SearchActivity.EXTRA_QUERY_TEXT, "ي")).setup().get();
        // Eleven audios are listed, which is every audio in the loaded series.
        assertEquals(11, resultList(results, 1).getAdapter().getCount());
        assertEquals(0, resultList(results, 2).getAdapter().getCount());
        ListView videos = resultList(results, 0);
        // 68 videos, the sizes of series 11, 12, 21 and 22 in that order, so index 67 is the last
        // video of serie 22.
        assertEquals(55 + 6 + 4 + 3, videos.getAdapter().getCount());
        Video last = (Video) videos.getAdapter().getItem(67);
        assertEquals(22, last.getVideo_serie_id());
        videos.performItemClick(null, 67, 67);
        assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Tapping sets the selected index so that the video at that index in DataManager equals
        // the tapped one.
        assertEquals(last, DataManager.getInstance().getVideos().get(TempVariableManager.getInstance().mSelectedVideoIndex));

        // Texts of two sections, the fatwa one second
        results = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra(SearchActivity.EXTRA_QUERY_TEXT, "١")).setup().get();
        ListView texts = resultList(results, 2);
        // Two texts match; the second comes from section 31.
        assertEquals(2, texts.getAdapter().getCount());
        texts.performItemClick(null, 1, 1);
        assertEquals(TextActivity.class.getName(), nextStarted().getComponent().getClassName());
        TempVariableManager selected = TempVariableManager.getInstance();
        assertEquals(31, DataManager.getInstance().getTextSections().get(selected.mSelectedTextSectionIndex).getText_section_id());
        assertEquals(3101, DataManager.getInstance().getTexts().get(selected.mSelectedTextIndex).getText_id());
    }

    @Test
    public void shareAppVideoAudioAndTextSendTheirTexts() throws Exception {
        shadowOf(mMain).clickMenuItem(R.id.action_app_share);
        String app = "https://play.google.com/store/apps/details?id=com.brirarex.martyrimambouti";
        // The app share text is a string resource, then a space, then the store link.
        assertEquals(mMain.getString(R.string.share_text) + " " + app, sent());

        option(videoList(0, 1), 0, 1);
        String video = DataManager.getInstance().getVideoSerieById(12).getVideos().get(0).getVideo_name();
        // The video share holds the video's name and a watch link built from its id.
        assertTrue(sent().startsWith("شاهد " + video + " عبر الرابط www.youtube.com/watch?v=s12v01"));
        option(audioList(0, 0), 0, 1);
        assertEquals("استمع إلى مقطع صوتي ١ عبر تطبيق الإمام الشهيد البوطي " + app, sent());
        option(textList(0), 0, 1);
        // A text share ends with the app's store link.
        assertTrue(sent().endsWith(app));
    }

    // ---------------------------------------------------------------- helpers

    private static ListView videoList(int section, int serie) throws Exception {
        // The screen reads these indexes while it is set up, so they must be set before it is
        // built.
        TempVariableManager.getInstance().mSelectedVideoSectionIndex = section;
        TempVariableManager.getInstance().mSelectedVideoSerieIndex = serie;
        return loadedList(Robolectric.buildActivity(VideosActivity.class).setup().get());
    }

    private static ListView audioList(int section, int serie) throws Exception {
        TempVariableManager.getInstance().mSelectedAudioSectionIndex = section;
        TempVariableManager.getInstance().mSelectedAudioSerieIndex = serie;
        return loadedList(Robolectric.buildActivity(AudiosActivity.class).setup().get());
    }

    private static ListView textList(int section) throws Exception {
        TempVariableManager.getInstance().mSelectedTextSectionIndex = section;
        return loadedList(Robolectric.buildActivity(TextsActivity.class).setup().get());
    }

    /** Taps the row's options button, then the item with this id in the menu that pops up. */
    private static void option(ListView list, int row, int itemId) {
        // Without measure and layout the list has no child views and getChildAt would return null.
        layOut(list);
        list.getChildAt(row).findViewById(R.id.item_options).performClick();
        // The list of the popup menu that is shown now.
        ListView items = popupMenu();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by id, not by position, because the popup's items differ from one
            // row type to another.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when the row's menu has no item with this id.
        throw new AssertionError("no option " + itemId);
    }

    /** Measures and lays out the list, so its adapter makes the rows. */
    private static void layOut(ListView list) {
        int exactly = View.MeasureSpec.EXACTLY;
        // Exact specs give the list a fixed 480 by 1600 area in which to make its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(1600, exactly));
        list.layout(0, 0, 480, 1600);
    }

    /** Side menu -> "my files". */
    private void openMyFiles() throws Exception {
        // Side menu entry 5; the helper checks that the content becomes MyFilesFragment.
        AppTestSupport.openFromMenu(mMain, 5, MyFilesFragment.class);
    }

    private void tab(int strip, int index) {
        ((PagerSlidingTabStrip) mMain.findViewById(strip)).getTabs().get(index).performClick();
    }

    private static ListView resultList(SearchActivity results, int tab) throws Exception {
        ((ViewPager) results.findViewById(R.id.pager)).setCurrentItem(tab);
        return (ListView) results.findViewById(3355331 + tab);
    }

    private static Intent nextStarted() {
        // Each call takes the next started intent off the queue, so every start is read once and
        // in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text of the share the app just started. */
    private static String sent() {
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The last event a download task sent, and the highest percent it showed. */
    private static class Events implements DownloadTaskListener {
        /**
         * Written on download threads and read by the waiting test thread, so both fields are
         * volatile.
         */
        volatile String last = "";
        volatile long percent;

        @Override
        public void taskDownloadStarted(DownloadTaskEvent e) {
            last = "started";
        }

        @Override
        public void taskDownloadProgressChanged(DownloadTaskEvent e) {
            // Keeps the highest percent seen, not the last one.
            percent = Math.max(percent, e.getDownloadTask().getDownloadPercent());
        }

        @Override
        public void taskDownloadFinished(DownloadTaskEvent e) {
            // Counting the finished event as progress records the final percent even when no
            // progress event came after it.
            taskDownloadProgressChanged(e);
            last = "finished";
        }

        @Override
        public void taskDownloadErrorOccurred(DownloadTaskEvent e) {
            last = "error";
        }
    }

    /** Hands the task to the shared download manager. */
    private static Events start(DownloadTask task) {
        Events events = new Events();
        // The listener is added before the task is queued, so the started event cannot be missed.
        task.addEventListener(events);
        DownloadManager.getSharedDownloadManager().addTask(task);
        DownloadManager.getSharedDownloadManager().startProcessing();
        return events;
    }

    /** Runs the task until it ends, checks that it finished and returns the highest percent it showed. */
    private static long run(DownloadTask task) throws Exception {
        Events events = start(task);
        // Waits for either end state, so an error ends the wait as well and then fails the next
        // assertion.
        waitFor(() -> events.last.equals("finished") || events.last.equals("error"));
        assertEquals("finished", events.last);
        return events.percent;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) mMain.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Runs the main looper one message at a time, so each state the app posts can be seen. */
    private static void stepUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 60 seconds.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            // When the main looper is idle, the short sleep lets background threads post;
            // otherwise one message runs, so every state the app posts is seen before the next
            // message replaces it.
            if (shadowOf(Looper.getMainLooper()).isIdle())
                Thread.sleep(10);
            else
                shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
