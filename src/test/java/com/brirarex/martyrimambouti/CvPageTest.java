/*
 * Opens the CV entry of the side menu and inspects the WebView the fragment puts first in its
 * container. It checks the HTML the view loaded, the view intents its three link views start, and
 * the rebuild after a text-size choice. Link views and URLs are paired by array index.
 */
package com.brirarex.martyrimambouti;

import static com.brirarex.martyrimambouti.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.fragments.CVFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The CV page from the side menu: cv.html in a WebView, its links and the text-size menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CvPageTest {

    @Test
    public void cvPageShowsTheProcessedPageOpensItsLinksAndResizes() throws Exception {
        MainActivity main = AppTestSupport.startMainScreen();
        AppTestSupport.openFromMenu(main, 1, CVFragment.class);
        CVFragment cv = (CVFragment) AppTestSupport.content(main);
        ViewGroup container = (ViewGroup) main.findViewById(R.id.cv_container);
        // Child count taken now so the resize can be shown to replace the WebView rather than add
        // a second one.
        int children = container.getChildCount();
        WebView page = (WebView) container.getChildAt(0);

        // The app's font, headings as paragraphs, the sizes, spacing and fonts of the source dropped
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The page is loaded with a base URL, so the shadow's last loadDataWithBaseURL holds the
        // processed markup.
        assertTrue(html.startsWith("<html><head><style type='text/css'>"));
        assertTrue(html.contains(" body {font-family: 'arabic_roman';}</style></head><body><div dir=\"rtl\""));
        assertTrue(html.contains("<p style=\"font-family: 'arabic_roman';   \">السيرة الذاتية</p>"));
        assertFalse(html.contains("<h1") || html.contains("<h2") || html.contains("<h3"));
        assertFalse(html.contains("font-size") || html.contains("line-height") || html.contains("margin")
                || html.contains("Traditional Arabic") || html.contains("Simplified Arabic"));

        int[] links = {R.id.brirarex_website, R.id.facebook_page, R.id.youtube_channel};
        String[] urls = {"http://www.site.example", "https://www.facebook.com/example.page", "https://www.youtube.com/user/examplechannel"};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            // Each click must start one ACTION_VIEW intent carrying its URL; reading it here
            // consumes it.
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(urls[i], open.getDataString());
        }

        // Text size: the page is built again in a new WebView at the chosen size
        RoboMenu menu = new RoboMenu(main);
        // The fragment supplies the options menu, so its own onCreateOptionsMenu fills a RoboMenu
        // to reach the resize item.
        cv.onCreateOptionsMenu(menu, main.getMenuInflater());
        ((RoboMenuItem) menu.findItem(R.id.action_app_resize_text)).click();
        idle();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Third entry of the size dialog, which yields a default font size of 20.
        sizes.getListView().performItemClick(null, 2, 2);
        idle();
        WebView resized = (WebView) container.getChildAt(0);
        assertNotSame(page, resized);
        assertEquals(children, container.getChildCount());
        assertEquals(20, resized.getSettings().getDefaultFontSize());
        // The same HTML as before: only the size changed.
        assertEquals(html, shadowOf(resized).getLastLoadDataWithBaseURL().data);
    }
}
