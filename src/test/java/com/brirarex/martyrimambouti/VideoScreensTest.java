/*
 * Drives the video screens against the served data: a video section opens VideoSeriesActivity,
 * whose pager has one page per section, a serie opens VideosActivity with its playlist, and a
 * video opens VideoActivity. The tests check the pager's wrap-around, the playlist joined across
 * pages, the play and share intents, comments with their authors' photos, and how many options the
 * settings popup offers for videos with and without a server link. startApp gives each test a
 * fresh main screen.
 */
package com.brirarex.martyrimambouti;

import static com.brirarex.martyrimambouti.AppTestSupport.follow;
import static com.brirarex.martyrimambouti.AppTestSupport.loadedList;
import static com.brirarex.martyrimambouti.AppTestSupport.pageList;
import static com.brirarex.martyrimambouti.AppTestSupport.popupMenu;
import static com.brirarex.martyrimambouti.AppTestSupport.text;
import static com.brirarex.martyrimambouti.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideoActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideoSeriesActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideosActivity;
import com.brirarex.martyrimambouti.controllers.fragments.VideoSectionsFragment;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.models.youtube.Comment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Video sections -> series pager -> the serie's YouTube playlist -> one video (play, comments, options).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /**
     * Built by startApp before each test. Only the menu test starts from it.
     */
    private MainActivity mMain;

    @Before
    public void startApp() throws Exception {
        mMain = AppTestSupport.startMainScreen();
    }

    @Test
    public void sectionSerieAndVideoFromTheMenu() throws Exception {
        // Menu item "videos" -> the sections list
        AppTestSupport.openFromMenu(mMain, 2, VideoSectionsFragment.class);
        ListView sections = (ListView) mMain.findViewById(R.id.sections_list);
        assertEquals(2, sections.getAdapter().getCount());
        sections.performItemClick(null, 0, 0);

        VideoSeriesActivity series = follow(mMain, VideoSeriesActivity.class);
        assertEquals("قسم مرئي ١", text(series, R.id.generic_section_name));
        // pageList reads the serie list on pager page 0, the first section's page.
        ListView serieList = pageList(series, 0);
        assertEquals(2, serieList.getAdapter().getCount());
        serieList.performItemClick(null, 0, 0);

        // Serie 11's playlist holds 55 videos: two pages of the v3 API, joined by nextPageToken
        VideosActivity videos = follow(series, VideosActivity.class);
        ListView videoList = loadedList(videos);
        // The count reaches 55 only if the page fetched with the first page's nextPageToken is
        // appended to the first page.
        assertEquals(55, videoList.getAdapter().getCount());
        assertEquals("55 مقطع فيديو", text(videos, R.id.serie_count_childs));
        // Position 54 is the last of the 55, so this opens a video from the second page.
        videoList.performItemClick(null, 54, 54);

        VideoActivity video = follow(videos, VideoActivity.class);
        assertEquals("مقطع مرئي 55", text(video, R.id.video_name));
        assertEquals("وصف المقطع المرئي 55", text(video, R.id.video_desc));

        video.findViewById(R.id.play).performClick();
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // play leaves playback to another app, through ACTION_VIEW on the video's watch URL.
        assertEquals("http://www.youtube.com/watch?v=s11v55", play.getDataString());

        // Two comments, then each author's photo from the users feed
        final ListView comments = (ListView) video.findViewById(R.id.comments_list);
        // Comments and their authors come back in separate replies, so the wait covers both
        // comments and both authors. Reading the photo any earlier could meet a null author.
        waitFor(() -> comments.getAdapter().getCount() == 2
                && ((Comment) comments.getAdapter().getItem(0)).getAuthor() != null
                && ((Comment) comments.getAdapter().getItem(1)).getAuthor() != null);
        Comment first = (Comment) comments.getAdapter().getItem(0);
        assertEquals("مشارك ١", first.getAuthorName());
        assertEquals("http://i.ytimg.com/i/user01/1.jpg", first.getAuthor().getPhoto());

        // Options: share and favourite; no server link for this serie, so no download
        video.findViewById(R.id.settings).performClick();
        ListView options = popupMenu();
        assertEquals(2, options.getAdapter().getCount());
        // Item 0 is share. It starts ACTION_SEND, whose text carries the video's watch URL.
        options.performItemClick(null, 0, 0);
        Intent share = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("www.youtube.com/watch?v=s11v55"));
    }

    @Test
    public void seriesPagerWrapsAndDownloadFollowsTheSeriesLinks() throws Exception {
        // Selecting section 0 directly makes the pager open at page 0 without the main menu.
        TempVariableManager.getInstance().mSelectedVideoSectionIndex = 0;
        VideoSeriesActivity series = Robolectric.buildActivity(VideoSeriesActivity.class).setup().get();
        ViewPager pager = (ViewPager) series.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // prev on the first page wraps to the last one, page 1 of the two sections, and next on
        // the last page wraps back to 0. The section name follows the page.
        series.findViewById(R.id.prev).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("قسم مرئي ٢", text(series, R.id.generic_section_name));
        series.findViewById(R.id.next).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("قسم مرئي ١", text(series, R.id.generic_section_name));

        // Section 2's second serie has no description: the view is hidden. Its list URL has
        // another parameter after the playlist id.
        pager.setCurrentItem(1);
        pageList(series, 1).performItemClick(null, 1, 1);
        VideosActivity videos = follow(series, VideosActivity.class);
        assertEquals(3, loadedList(videos).getAdapter().getCount());
        assertEquals(View.GONE, videos.findViewById(R.id.item_serie_desc).getVisibility());

        // Serie 12 has server links for its first two videos only: download is offered for those
        series.findViewById(R.id.next).performClick();
        pageList(series, 0).performItemClick(null, 1, 1);
        videos = follow(series, VideosActivity.class);
        ListView list = loadedList(videos);
        assertEquals(6, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        VideoActivity video = follow(videos, VideoActivity.class);
        video.findViewById(R.id.settings).performClick();
        // The second video has a server link, so download makes three options. The third video,
        // opened below, has none and gets two.
        assertEquals(3, popupMenu().getAdapter().getCount());
        // list still belongs to the VideosActivity left under the video screen, so a second video
        // can be opened from it.
        list.performItemClick(null, 2, 2);
        video = follow(videos, VideoActivity.class);
        video.findViewById(R.id.settings).performClick();
        assertEquals(2, popupMenu().getAdapter().getCount());
    }
}
