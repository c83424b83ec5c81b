/*
 * Robolectric tests of how the main screen fills the shared DataManager lists from a local stub
 * server, stores each answer as a ServerResponse row keyed by API name through DatabaseManager,
 * and reuses stored rows when there is no network or the server fails. Before each test the stub
 * server is started and the ServerResponse table is emptied. setOffline replaces the default
 * ProxySelector and the connectivity shadow, and reachable() puts the selector back after the
 * test. Two tests drive the task layer directly: GetSlidesTask against cached rows of chosen ages
 * and a local HttpServer with an empty body, and TaskExecutor with a failing first task.
 */
package com.brirarex.martyrimambouti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.data_adapters.AlshahidDrBotiSqliteOpenHelper;
import com.brirarex.martyrimambouti.controllers.fragments.HomePageFragment;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.DatabaseManager;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetSlidesTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetTextByIdTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetTextsBySectionWithoutContentTask;
import com.brirarex.martyrimambouti.controllers.tasks.youtube.v3.GetVideosTask;
import com.brirarex.martyrimambouti.models.server.AudioSection;
import com.brirarex.martyrimambouti.models.server.AudioSerie;
import com.brirarex.martyrimambouti.models.server.FatwaType;
import com.brirarex.martyrimambouti.models.server.ServerResponse;
import com.brirarex.martyrimambouti.models.server.Slide;
import com.brirarex.martyrimambouti.models.server.TextSection;
import com.brirarex.martyrimambouti.models.server.VideoSection;
import com.brirarex.martyrimambouti.models.server.VideoSerie;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutor;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutorCallback;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * The main screen loads every list from the server and caches each answer, works from the
 * cache offline, and says "no internet" without one; and the Task / TaskExecutor rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

    /**
     * Given to GetVideosTask only to rebuild the cache names under which the playlist pages were
     * stored; the asserts find those rows only if the name built here matches the one written
     * during loading.
     */
    private static final String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Read when JUnit creates the instance for a test method, before any test replaces it, so
     * reachable() can restore the selector that was in force when the test began.
     */
    private final ProxySelector mProxySelector = ProxySelector.getDefault();

    @Before
    public void emptyCache() throws Exception {
        StubServer.start(new File("stubs/server-data"), null);
        // A null where clause deletes every row, so each test starts with no cached answer and any
        // list it needs must come from the server or from rows the test inserts.
        AlshahidDrBotiSqliteOpenHelper.getInstance(MyApp.getContext()).getSharedDBConnection().delete("ServerResponse", null, null);
    }

    @After
    public void reachable() {
        // Undoes setOffline's proxy so the next test reaches the stub server again.
        ProxySelector.setDefault(mProxySelector);
    }

    @Test
    public void mainScreenLoadsCachesAndWorksFromTheCacheOffline() throws Exception {
        MainActivity main = AppTestSupport.startMainScreen();
        String loaded = summary();
        // Each "id:count" pair is a serie or section id and the size of its list; "11:55" needs
        // both pages of that playlist, and "[text 2]" is the text count of the third slide.
        assertEquals("slides 3 [text 2]; video sections 2, series 11:55 12:6 21:4 22:3; audio sections 2, series 51:3 52:2 61:2 62:3 63:1; "
                + "text sections 10:2 11:2 31:3; fatwa type 1 عبادات", loaded);
        // Audio 501 links to text 102.
        assertEquals(102, DataManager.getInstance().getAudioSeries().get(0).getAudios().get(0).getText_id());
        // Top-level lists and per-serie or per-section lists are all cached under their own names,
        // such as the audios of serie 51 and the short texts of section 31.
        for (String name : new String[] { "slides", "video-sections", "video-series/index2", "audio-sections", "audio-series/index2",
                "text-sections", "fatwa-types", "audios/bySerie/51", "texts/bySectionShort/31" }) {
            assertNotNull(name, DatabaseManager.getInstance().readServerResponseByName(name));
        }
        // Both pages of the 55-item playlist, the second by the first page's token.
        ServerResponse firstPage = DatabaseManager.getInstance().readServerResponseByName(
                new GetVideosTask("", "PLstub0011", YOUTUBE_KEY).getApiDBName());
        // The second page's cache name depends on this token, so the first page's stored JSON must
        // be read before the second name can be built.
        String token = new JSONObject(firstPage.getResponseJsonValue()).getString("nextPageToken");
        assertNotNull(DatabaseManager.getInstance().readServerResponseByName(new GetVideosTask(token, "PLstub0011", YOUTUBE_KEY).getApiDBName()));
        // The progress dialog followed the tasks up to the last one (the slide's texts) and is gone.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog is dismissed once the queue has run out.
        assertFalse(dialog.isShowing());
        // The message left on the dialog is the status message of the last task that ran, which
        // makes the section-10 text task the last in the queue.
        assertEquals(new GetTextsBySectionWithoutContentTask(10).getStatusMessage(), shadowOf(dialog).getMessage().toString());

        // Offline with the server unreachable, the fresh cache gives the same lists without a call.
        setOffline();
        // Emptying the lists means an equal summary can only come from the cached rows, since with
        // no network and a proxy on a closed port a server call would fail.
        clearLists();
        AppTestSupport.openMainScreen(new Intent(main, MainActivity.class));
        assertEquals(loaded, summary());

        // A cache older than its duration is tried on the server, and the failure falls back to it.
        for (String name : new String[] { "slides", "video-series/index2", "audio-series/index2", "text-sections" }) {
            ServerResponse row = DatabaseManager.getInstance().readServerResponseByName(name);
            // Moves each row 200 hours into the past, well beyond the 26 hours that already counts
            // as stale for slides in the task test below.
            row.setResponseDate(System.currentTimeMillis() - 200 * 3600 * 1000L);
            DatabaseManager.getInstance().updateServerResponse(row);
        }
        clearLists();
        AppTestSupport.openMainScreen(new Intent(main, MainActivity.class));
        // An equal summary shows that once the stale rows' refresh calls failed, those rows were
        // still used.
        assertEquals(loaded, summary());
    }

    @Test
    public void offlineWithoutCacheSaysNoInternet() throws Exception {
        setOffline();
        // With no network and nothing cached, loading cannot fill any list.
        clearLists();
        MainActivity main = AppTestSupport.startMainScreen();
        // The home page is still shown; only a toast reports the missing connection and the lists
        // stay empty.
        assertTrue(AppTestSupport.content(main) instanceof HomePageFragment);
        assertEquals(main.getString(R.string.internet_sorry_no_internet_access), ShadowToast.getTextOfLatestToast());
        assertTrue(DataManager.getInstance().getVideoSections().isEmpty());
    }

    /**
     * Cache freshness: within its duration the cached text is used without a call; older, the
     * server answer replaces it and the row is updated. An empty reply keeps the cached text and
     * is not written back.
     */
    @Test
    public void taskUsesFreshCacheRefreshesOldOneAndKeepsItOnEmptyReply() throws Exception {
        // One cached slide against the three the server returns, so the slide count shows which
        // source the task used.
        String cached = "[{\"slide_id\":9,\"slide_image\":\"x.png\",\"content_type\":3,\"content_section\":10}]";
        ServerResponse row = new ServerResponse();
        row.setResponseApiName(GetSlidesTask.API_NAME);
        row.setResponseJsonValue(cached);
        // 23 hours old counts as fresh: the task returns the one cached slide without a call.
        row.setResponseDate(System.currentTimeMillis() - 23 * 3600 * 1000L);
        DatabaseManager.getInstance().insertServerResponse(row);
        GetSlidesTask fresh = new GetSlidesTask();
        fresh.execute(null);
        assertEquals(1, fresh.getSlides().size());

        row = DatabaseManager.getInstance().readServerResponseByName(GetSlidesTask.API_NAME);
        // At 26 hours the row is stale, so the task fetches the server's three slides and rewrites
        // the row with that JSON and a date within the last minute.
        row.setResponseDate(System.currentTimeMillis() - 26 * 3600 * 1000L);
        DatabaseManager.getInstance().updateServerResponse(row);
        GetSlidesTask old = new GetSlidesTask();
        old.execute(null);
        assertEquals(3, old.getSlides().size());
        row = DatabaseManager.getInstance().readServerResponseByName(GetSlidesTask.API_NAME);
        assertEquals(3, new org.json.JSONArray(row.getResponseJsonValue()).length());
        assertTrue(System.currentTimeMillis() - row.getResponseDate().getTime() < 60000);

        // Port 0 lets the system pick a free port; a length of -1 sends status 200 with no body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            String url = "http://127.0.0.1:" + empty.getAddress().getPort() + "/slides";
            // With the full URL as its API name, the cache row's key and the address the task
            // requests are one string, so the stale row belongs to this empty server.
            row.setResponseApiName(url);
            row.setResponseJsonValue(cached);
            row.setResponseDate(System.currentTimeMillis() - 26 * 3600 * 1000L);
            // The same row object is inserted again under the URL, as a second row next to the
            // slides row.
            DatabaseManager.getInstance().insertServerResponse(row);
            GetSlidesTask emptyReply = new GetSlidesTask();
            emptyReply.setApiNameForBoth(url);
            emptyReply.setIsFullApiUrlName(true);
            // An empty reply still counts as success, and the task falls back to the cached single
            // slide.
            assertTrue(emptyReply.execute(null).getResult());
            assertEquals(1, emptyReply.getSlides().size());
            ServerResponse kept = DatabaseManager.getInstance().readServerResponseByName(url);
            assertEquals(cached, kept.getResponseJsonValue());
            // Neither the JSON nor the date of the row was rewritten by the empty reply.
            assertEquals(row.getResponseDate(), kept.getResponseDate());
        } finally {
            empty.stop(0);
        }
    }

    /**
     * Slides whose video serie or text section is not loaded get no content task and no caption;
     * the rest loads and the home page shows them.
     */
    @Test
    public void slidesOfAMissingSerieOrSectionLoadWithoutTheirTask() throws Exception {
        ServerResponse row = new ServerResponse();
        row.setResponseApiName(GetSlidesTask.API_NAME);
        // The first slide points at video serie 99 and the second at text section 99; neither id
        // is among the series and sections the stub server lists.
        row.setResponseJsonValue("[{\"slide_id\":8,\"slide_image\":\"x.png\",\"content_type\":1,\"content_section\":1,\"content_serie\":99,\"content_file\":5},"
                + "{\"slide_id\":9,\"slide_image\":\"x.png\",\"content_type\":3,\"content_section\":99,\"content_file\":5}]");
        // A current date keeps the row fresh, so these two slides are used instead of the
        // server's.
        row.setResponseDate(System.currentTimeMillis());
        DatabaseManager.getInstance().insertServerResponse(row);
        MainActivity main = AppTestSupport.startMainScreen();
        assertTrue(AppTestSupport.content(main) instanceof HomePageFragment);
        // Both slides stay in the list although neither gets a content task.
        assertEquals(2, DataManager.getInstance().getSlides().size());
        // The cache outlives the test: the server's slides come back for the tests after it.
        AlshahidDrBotiSqliteOpenHelper.getInstance(MyApp.getContext()).getSharedDBConnection()
                .delete("ServerResponse", "response_api_name = ?", new String[] { GetSlidesTask.API_NAME });
    }

    /**
     * A failed blockable task stops the queue (its error is still reported and the run finishes);
     * a failed task that is not blockable lets the next one run, and the error is its own.
     */
    @Test
    public void blockableFailureStopsTheQueue() throws Exception {
        // One scenario is run twice: the failing task first blockable, then not.
        for (final boolean blockable : new boolean[] { true, false }) {
            // Callbacks come from two threads, so the list must be synchronized.
            final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
            // The stub server has no text with this id, so this task reports an error.
            GetTextByIdTask missing = new GetTextByIdTask(999999);
            missing.setBlockable(blockable);
            GetSlidesTask next = new GetSlidesTask();
            // The executor is built on a real activity that has been set up.
            android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            TaskExecutor executor = new TaskExecutor(activity, new TaskExecutorCallback() {
                public void onTaskFinished(TaskExecutor taskExecutor, TaskResult result) {
                    calls.add("finished " + result.getOwner().getClass().getSimpleName());
                }

                public void onExecutorProgress(TaskExecutor taskExecutor, TaskResult result) {
                }

                public void onExecutorError(TaskResult result) {
                    calls.add("error " + result.getOwner().getClass().getSimpleName());
                }

                public void onExecutorFinished() {
                    calls.add("done");
                }
            });
            executor.addTask(missing);
            executor.addTask(next);
            executor.execute();
            // onExecutorFinished adds "done", which ends the wait in either case.
            AppTestSupport.waitFor(() -> calls.contains("done"));
            // The error comes through the UI thread, the finished calls from the executor's thread.
            ArrayList<String> sorted = new ArrayList<String>(calls);
            // Sorting removes the order in which the two threads happened to add their calls.
            Collections.sort(sorted);
            // A blockable failure leaves only the error and "done", with no finished call even for
            // the failed task; otherwise both tasks report finished besides the error.
            assertEquals(blockable ? "[done, error GetTextByIdTask]"
                    : "[done, error GetTextByIdTask, finished GetSlidesTask, finished GetTextByIdTask]", sorted.toString());
            // The slides task fetched nothing when the queue stopped, and the server's three
            // slides when it ran.
            assertEquals(blockable ? 0 : 3, next.getSlides().size());
        }
    }

    /** What the main screen loaded, in a line. */
    private static String summary() {
        DataManager dm = DataManager.getInstance();
        // get(2) needs at least three slides; the third slide's texts are the ones its content
        // task loaded.
        StringBuilder s = new StringBuilder("slides " + dm.getSlides().size() + " [text " + dm.getSlides().get(2).getTexts().size() + "]");
        s.append("; video sections ").append(dm.getVideoSections().size()).append(", series");
        for (VideoSerie serie : dm.getVideoSeries()) {
            s.append(" ").append(serie.getVideo_serie_id()).append(":").append(serie.getVideos().size());
        }
        s.append("; audio sections ").append(dm.getAudioSections().size()).append(", series");
        for (AudioSerie serie : dm.getAudioSeries()) {
            s.append(" ").append(serie.getAudio_serie_id()).append(":").append(serie.getAudios().size());
        }
        s.append("; text sections");
        for (TextSection section : dm.getTextSections()) {
            s.append(" ").append(section.getText_section_id()).append(":").append(section.getTexts().size());
        }
        // Fatwa type 1's name is looked up by id, which needs the fatwa-types list to be loaded.
        return s.append("; fatwa type 1 ").append(dm.getFatwaTypeName(1)).toString();
    }

    /**
     * Fresh empty lists make a later summary show only what a new load brings back.
     */
    private static void clearLists() {
        DataManager dm = DataManager.getInstance();
        dm.setSlides(new ArrayList<Slide>());
        dm.setVideoSections(new ArrayList<VideoSection>());
        dm.setVideoSeries(new ArrayList<VideoSerie>());
        dm.setAudioSections(new ArrayList<AudioSection>());
        dm.setAudioSeries(new ArrayList<AudioSerie>());
        dm.setTextSections(new ArrayList<TextSection>());
        dm.setFatwaTypes(new ArrayList<FatwaType>());
    }

    /** No active network, and every HTTP connection goes to a closed port. */
    private static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) MyApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            // Failures are ignored; the refused connection is left to the caller to handle.
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }
}
