/*
 * Walks each screen listed in the table with both keys and the up button. It starts the main
 * screen so DataManager holds loaded content, then points TempVariableManager and DataManager at
 * the first section, serie and item of each kind. Each screen is built twice. First it is built
 * without the normal-launch extra: up must then start the listed parent, with MainActivity's tab
 * extra where one is given, or just finish. Then it is built with that extra, and up only
 * finishes.
 */
package com.brirarex.martyrimambouti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.brirarex.martyrimambouti.controllers.activites.AudioActivity;
import com.brirarex.martyrimambouti.controllers.activites.AudioSeriesActivity;
import com.brirarex.martyrimambouti.controllers.activites.AudiosActivity;
import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.SearchActivity;
import com.brirarex.martyrimambouti.controllers.activites.SettingsActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextsActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideoActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideoSeriesActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideosActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.others.enums.ContentGenericType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * On every screen the Menu and Settings keys open the settings, and up goes back or to the
 * parent screen each activity names.
 */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {

    @Test
    public void keysOpenSettingsAndUpGoesBackOrToTheParentOnEachScreen() throws Exception {
        MainActivity main = AppTestSupport.startMainScreen();
        // The main screen answers the Menu key the same way as the other screens.
        assertOpensSettings(main, KeyEvent.KEYCODE_MENU);
        // Up on the main screen opens the side menu.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(main.getSlidingMenu().isMenuShowing());

        // The first section, serie and item of each kind.
        TempVariableManager selection = TempVariableManager.getInstance();
        selection.mSelectedVideoSectionIndex = selection.mSelectedVideoSerieIndex = selection.mSelectedVideoIndex = 0;
        selection.mSelectedAudioSectionIndex = selection.mSelectedAudioSerieIndex = selection.mSelectedAudioIndex = 0;
        selection.mSelectedTextSectionIndex = selection.mSelectedTextIndex = 0;
        // The item screens read these lists, taken from the first serie or section of the data the
        // main screen loaded, so this must come after startMainScreen.
        DataManager.getInstance().setVideos(DataManager.getInstance().getVideoSeries(0).get(0).getVideos());
        DataManager.getInstance().setAudios(DataManager.getInstance().getAudioSeries(0).get(0).getAudios());
        DataManager.getInstance().setTexts(DataManager.getInstance().getTextSections().get(0).getTexts());

        // Screen, the parent its up opens when not launched normally (null: back), its tab.
        Object[][] screens = {
                { VideoSeriesActivity.class, MainActivity.class, ContentGenericType.VIDEO },
                { VideosActivity.class, VideoSeriesActivity.class, null },
                { VideoActivity.class, VideosActivity.class, null },
                { AudioSeriesActivity.class, MainActivity.class, ContentGenericType.AUDIO },
                { AudiosActivity.class, AudioSeriesActivity.class, null },
                { AudioActivity.class, AudiosActivity.class, null },
                { TextsActivity.class, MainActivity.class, ContentGenericType.TEXT },
                { TextActivity.class, TextsActivity.class, null },
                { SearchActivity.class, null, null },
                { SettingsActivity.class, null, null } };
        for (Object[] screen : screens) {
            // asSubclass checks that the table entry is an Activity before it is built.
            Class<? extends Activity> type = ((Class<?>) screen[0]).asSubclass(Activity.class);
            Activity activity = open(type, false);
            assertOpensSettings(activity, KeyEvent.KEYCODE_MENU);
            assertOpensSettings(activity, KeyEvent.KEYCODE_SETTINGS);
            shadowOf(activity).clickMenuItem(android.R.id.home);
            // The screen's simple name labels each assertion, so a failure names the screen.
            assertTrue(type.getSimpleName(), activity.isFinishing());
            // The parent intent, or null when up only went back.
            Intent parent = shadowOf(activity).getNextStartedActivity();
            if (screen[1] == null) {
                assertNull(type.getSimpleName(), parent);
                continue;
            }
            assertEquals(type.getSimpleName(), ((Class<?>) screen[1]).getName(), parent.getComponent().getClassName());
            if (screen[2] != null) {
                // -1 as the default makes a missing tab extra fail the check.
                assertEquals(((ContentGenericType) screen[2]).getValue(), parent.getIntExtra(MainActivity.EXTRA_OPEN_CUSTOM_CONTENT_TAB, -1));
            }

            // Launched normally from its parent, up goes back.
            activity = open(type, true);
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(type.getSimpleName(), activity.isFinishing());
            assertNull(type.getSimpleName(), shadowOf(activity).getNextStartedActivity());
        }
    }

    /**
     * Every screen gets the same query extra, so SearchActivity has a query; the "IsNormalIntent"
     * flag marks a launch from the parent.
     */
    private static Activity open(Class<? extends Activity> type, boolean normal) {
        Intent intent = new Intent(MyApp.getContext(), type).putExtra(SearchActivity.EXTRA_QUERY_TEXT, "x");
        if (normal) {
            intent.putExtra("IsNormalIntent", true);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertOpensSettings(Activity activity, int keyCode) {
        // Both the down and the up event are sent, as a key press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A missing intent compares as null and fails with the screen's name instead of throwing.
        assertEquals(activity.getClass().getSimpleName(), SettingsActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
    }
}
