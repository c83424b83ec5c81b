/*
 * Seeds the app's cached server responses for the posts task and the page-picture task, starts the
 * main screen, and checks how the home feed binds rows, ages and the page picture. It then checks
 * which intent each feed action starts, with and without a Facebook session. After each test the
 * cached rows are blanked and dated 0, and the sign-in state is cleared, because the database, the
 * session and the DataManager users outlive a test.
 */
package com.brirarex.martyrimambouti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.DatabaseManager;
import com.brirarex.martyrimambouti.controllers.tasks.facebook.GetFacebookAccountPictureTask;
import com.brirarex.martyrimambouti.controllers.tasks.facebook.GetFacebookPostsTask;
import com.brirarex.martyrimambouti.models.server.ServerResponse;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The home page feed shown from FacebookTask's cache (Graph calls can't complete here), and
 * what tapping a post, like, share and "show post" do.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Cache name of the picture task for account 200, the same id that the seeded posts' "from"
     * carries.
     */
    private static final String PICTURE_TASK = new GetFacebookAccountPictureTask("200").getApiDBName();

    @After
    public void clear() {
        AppTestSupport.signOut();
        // Blank and old entries count as no cache, so later tests see none.
        cache(GetFacebookPostsTask.API_NAME, "", 0);
        cache(PICTURE_TASK, "", 0);
    }

    @Test
    public void homePageShowsTheCachedFeedAndItsActions() throws Exception {
        // One hour in milliseconds, as a long.
        long hour = 3600 * 1000L;
        // Two posts, each dated now minus its age and stored with the current time. The first has
        // a message and a picture; the second has only a story.
        cache(GetFacebookPostsTask.API_NAME, "{\"data\":["
                + "{\"id\":\"200_1\",\"from\":{\"id\":\"200\",\"name\":\"صفحة\"},\"message\":\"نص المشاركة\","
                + "\"picture\":\"http://content-host.example/app/backend/web/uploads/slides/slide1.png\",\"created_time\":\"" + graphTime(5 * hour) + "\"},"
                + "{\"id\":\"200_2\",\"from\":{\"id\":\"200\",\"name\":\"صفحة\"},\"story\":\"قصة\",\"created_time\":\"" + graphTime(50 * hour + 60000) + "\"}]}", System.currentTimeMillis());
        cache(PICTURE_TASK, "{\"data\":{\"is_silhouette\":false,\"url\":\"http://content-host.example/app/backend/web/uploads/slides/slide2.png\"}}", System.currentTimeMillis());
        MainActivity main = AppTestSupport.startMainScreen();

        ListView feeds = (ListView) main.findViewById(R.id.home_feeds);
        assertEquals(2, feeds.getAdapter().getCount());
        View first = feeds.getAdapter().getView(0, null, feeds);
        assertEquals("صفحة", text(first, R.id.feed_account_name));
        assertEquals(ArabicUtil.Convert("نص المشاركة"), text(first, R.id.feed_message));
        // Created 5 hours back, so the age reads "5 hours".
        assertEquals("5 hours", text(first, R.id.feed_hours));
        // The second post, bound to a recycled row of the first, has no message.
        View second = feeds.getAdapter().getView(1, feeds.getAdapter().getView(0, null, feeds), feeds);
        // A reused row must have its message cleared rather than keep the first post's text.
        assertEquals("", text(second, R.id.feed_message));
        // 50 hours and a minute is over two whole days, shown as "2 day".
        assertEquals("2 day", text(second, R.id.feed_hours));
        // The page's picture, read by its own task, went to the posts' account.
        assertEquals("http://content-host.example/app/backend/web/uploads/slides/slide2.png",
                DataManager.getInstance().getFeeds().get(0).getFrom().getAccountPicture().getUrl());

        // Without a session: tapping the row, like, share and "show post" all open the post.
        feeds.performItemClick(first, 0, 0);
        // The post URL is the Facebook host followed by the post id.
        assertEquals("https://www.facebook.com/200_1", opened(main));
        first.findViewById(R.id.feed_like).performClick();
        assertEquals("https://www.facebook.com/200_1", opened(main));
        first.findViewById(R.id.feed_share).performClick();
        assertEquals("https://www.facebook.com/200_1", opened(main));
        second.findViewById(R.id.feed_show_post).performClick();
        assertEquals("https://www.facebook.com/200_2", opened(main));

        // With a session but no publish permission, like asks Facebook for it.
        Session.openActiveSessionWithAccessToken(main, AccessToken.createFromExistingAccessToken("token-3", null, null, null, null), null);
        first.findViewById(R.id.feed_like).performClick();
        // Like starts Facebook's login activity to request the permission.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Formats now minus the age in UTC with a numeric zone such as "+0000", the form created_time
     * uses.
     */
    private static String graphTime(long age) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() - age));
    }

    /**
     * Each call consumes the next started intent, so it must follow each action exactly once.
     */
    private static String opened(MainActivity main) {
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Stores the answer as the app's Task.cacheData does. */
    private static void cache(String name, String json, long date) {
        // Reuses the row already stored under this name, if there is one, and updates it, so a
        // name never gets a second row.
        ServerResponse stored = DatabaseManager.getInstance().readServerResponseByName(name);
        ServerResponse response = stored != null ? stored : new ServerResponse();
        response.setResponseApiName(name);
        response.setResponseJsonValue(json);
        response.setResponseDate(date);
        if (stored != null) {
            DatabaseManager.getInstance().updateServerResponse(response);
        } else {
            DatabaseManager.getInstance().insertServerResponse(response);
        }
    }
}
