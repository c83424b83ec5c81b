/*
 * Drives the text screens against the served data: from the main menu, or from a section set in
 * TempVariableManager, to TextsActivity and then TextActivity. The tests check titles, the HTML
 * handed to the WebViews, which fatwa parts and attachment views are shown, the option menus and
 * the restart at a new text size. open waits until a text screen has loaded its HTML, and html
 * reads that HTML back from the WebView.
 */
package com.brirarex.martyrimambouti;

import static com.brirarex.martyrimambouti.AppTestSupport.follow;
import static com.brirarex.martyrimambouti.AppTestSupport.idle;
import static com.brirarex.martyrimambouti.AppTestSupport.loadedList;
import static com.brirarex.martyrimambouti.AppTestSupport.next;
import static com.brirarex.martyrimambouti.AppTestSupport.popupMenu;
import static com.brirarex.martyrimambouti.AppTestSupport.text;
import static com.brirarex.martyrimambouti.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextsActivity;
import com.brirarex.martyrimambouti.controllers.fragments.TextSectionsFragment;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * Text sections -> the section's texts -> one text (processed HTML, fatwa headings, attachments, size).
 */
@RunWith(RobolectricTestRunner.class)
public class TextScreensTest {

    /**
     * Rebuilt by startApp before every test. Only the menu test navigates from it.
     */
    private MainActivity mMain;

    @Before
    public void startApp() throws Exception {
        mMain = AppTestSupport.startMainScreen();
    }

    @Test
    public void fatwaFromTheMenuThenReopenedAtANewSize() throws Exception {
        AppTestSupport.openFromMenu(mMain, 4, TextSectionsFragment.class);
        ListView sections = (ListView) mMain.findViewById(R.id.sections_list);
        assertEquals(3, sections.getAdapter().getCount());
        // Position 2 is the third of the three sections, the fatwas. The clicked view is null and
        // the id repeats the position.
        sections.performItemClick(null, 2, 2);

        TextsActivity texts = follow(mMain, TextsActivity.class);
        assertEquals("الفتاوى", text(texts, R.id.serie_name));
        ListView textList = loadedList(texts);
        assertEquals(3, textList.getAdapter().getCount());
        // The label is compared whole, so its trailing space is part of the expected text.
        assertEquals("3 كتابة ", text(texts, R.id.serie_count_childs));
        textList.performItemClick(null, 2, 2);

        // next gives the intent that texts started, and open builds TextActivity from it and waits
        // for the HTML.
        TextActivity fatwa = open(next(texts, TextActivity.class));
        assertEquals("الفتاوى - عبادات", text(fatwa, R.id.text_section_name));
        assertEquals("فتوى ٣", text(fatwa, R.id.text_title));
        // contains rather than equals, because the loaded data also carries the head and style
        // block the app puts before the body.
        assertTrue(html(fatwa, R.id.text_question).contains("<body><p>نص السؤال الثالث؟</p></body>"));
        assertTrue(html(fatwa, R.id.text_content).contains("<body><p>نص الإجابة عن السؤال الثالث.</p></body>"));
        assertEquals(View.VISIBLE, fatwa.findViewById(R.id.text_question_title).getVisibility());
        assertEquals(View.VISIBLE, fatwa.findViewById(R.id.text_content_title).getVisibility());
        // Its one attachment, a PDF
        assertEquals(View.VISIBLE, fatwa.findViewById(R.id.text_pdf_file).getVisibility());
        assertEquals(View.GONE, fatwa.findViewById(R.id.text_doc_file).getVisibility());
        assertEquals(View.GONE, fatwa.findViewById(R.id.text_txt_file).getVisibility());

        // A long answer's height on a device: scrolled down, "go up" brings the top back
        fatwa.findViewById(R.id.text_content).setMinimumHeight(5000);
        // Idling lets the 5000 px minimum height reach layout before the scroll position is set
        // and read back.
        idle();
        View scroll = fatwa.findViewById(R.id.scroll);
        scroll.setScrollY(300);
        assertEquals(300, scroll.getScrollY());
        fatwa.findViewById(R.id.text_go_up).performClick();
        // Checked straight after the click, so the jump to the top must be immediate rather than
        // animated.
        assertEquals(0, scroll.getScrollY());

        // Options: share, favourite, download as PDF
        fatwa.findViewById(R.id.settings1).performClick();
        assertEquals(3, popupMenu().getAdapter().getCount());

        // Text size from the action bar menu: the screen starts again at the chosen size
        RoboMenu menu = new RoboMenu(fatwa);
        fatwa.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.action_app_resize_text)).click();
        idle();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 is the fourth entry of the size dialog. The restarted screen below must have a
        // default font size of 24.
        sizes.getListView().performItemClick(null, 3, 3);
        idle();
        // Choosing a size finishes this screen and starts a new one, so the new TextActivity comes
        // from fatwa's next started intent.
        assertTrue(fatwa.isFinishing());
        TextActivity larger = open(shadowOf(fatwa).getNextStartedActivity());
        assertEquals("فتوى ٣", text(larger, R.id.text_title));
        assertEquals(24, ((WebView) larger.findViewById(R.id.text_content)).getSettings().getDefaultFontSize());
    }

    @Test
    public void plainTextsHaveNoFatwaPartsAndShowOnlyTheirAttachments() throws Exception {
        // Setting the selected section index directly lets TextsActivity be built without the main
        // menu.
        TempVariableManager.getInstance().mSelectedTextSectionIndex = 0;
        TextsActivity texts = Robolectric.buildActivity(TextsActivity.class).setup().get();
        ListView textList = loadedList(texts);
        textList.performItemClick(null, 0, 0);
        TextActivity text = open(next(texts, TextActivity.class));
        assertEquals("قسم كتابات ١", text(text, R.id.text_section_name));
        // Its date, 1 January 2015, is in Unix seconds
        assertEquals(new Date(1420070400000L).toString(), text(text, R.id.text_date));
        assertEquals(View.GONE, text.findViewById(R.id.text_question).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.text_question_title).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.text_content_title).getVisibility());
        assertEquals(View.VISIBLE, text.findViewById(R.id.files).getVisibility());
        assertEquals(View.VISIBLE, text.findViewById(R.id.text_pdf_file).getVisibility());

        // The app's font, headings as paragraphs, the sizes and spacing of the source dropped
        String html = html(text, R.id.text_content);
        // startsWith requires the app's wrapper, a head with a style block declaring the asset
        // font, to be the first thing in the data.
        assertTrue(html.startsWith("<html><head><style type='text/css'>"));
        assertTrue(html.contains("src: url('file:///android_asset/fonts/arabic_roman.ttf');"));
        assertTrue(html.contains("<body><p>عنوان الكتابة الأولى</p><p style=\" \">فقرة أولى من نص الكتابة الأولى.</p>"));
        // Any h2, font-size or line-height left over from the served HTML fails this check.
        assertFalse(html.contains("<h2") || html.contains("font-size") || html.contains("line-height"));

        // No attachment at all: the files block and its title are hidden
        textList.performItemClick(null, 1, 1);
        text = open(next(texts, TextActivity.class));
        assertEquals(View.GONE, text.findViewById(R.id.files).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.text_files_title).getVisibility());
        text.findViewById(R.id.settings2).performClick();
        // One option fewer than the fatwa's three.
        assertEquals(2, popupMenu().getAdapter().getCount());
    }

    /** Starts the text screen and waits for its text from the server. */
    private static TextActivity open(Intent intent) throws Exception {
        final TextActivity text = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        // The screen loads its text with loadDataWithBaseURL once the reply arrives, so a non-null
        // last call means the HTML is in place.
        waitFor(() -> shadowOf((WebView) text.findViewById(R.id.text_content)).getLastLoadDataWithBaseURL() != null);
        return text;
    }

    private static String html(Activity activity, int id) {
        // Reads only the latest load. It fails if the WebView was never loaded, which is why open
        // waits first.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }
}
