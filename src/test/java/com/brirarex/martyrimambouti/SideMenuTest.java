/*
 * Opens the main screen and taps its side-menu rows by position, checking each row's label, the
 * content fragment it shows, and that the menu closes after the tap. It then sends raw touches to
 * the menu's view: one inside keeps the sliding menu open, one past its right edge closes it. The
 * exit row is tapped last because it finishes the activity.
 */
package com.brirarex.martyrimambouti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.fragments.AudioSectionsFragment;
import com.brirarex.martyrimambouti.controllers.fragments.CVFragment;
import com.brirarex.martyrimambouti.controllers.fragments.HomePageFragment;
import com.brirarex.martyrimambouti.controllers.fragments.MyFilesFragment;
import com.brirarex.martyrimambouti.controllers.fragments.TextSectionsFragment;
import com.brirarex.martyrimambouti.controllers.fragments.VideoSectionsFragment;
import com.brirarex.martyrimambouti.models.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The side menu's items switch the content, a touch outside closes it, exit finishes the main
 * screen. (The person row: SignInTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @Test
    public void itemsSwitchContentTouchOutsideClosesAndExitFinishes() throws Exception {
        MainActivity main = AppTestSupport.startMainScreen();
        ListView menu = (ListView) main.findViewById(R.id.lst_menu);
        // Label order is the menu's row order, so index i here is adapter position i; the count
        // check fails if a row is added or removed.
        int[] labels = { R.string.menu_home, R.string.menu_cv, R.string.menu_videos, R.string.menu_audios, R.string.menu_texts,
                R.string.menu_bookmarks, R.string.menu_exit };
        // contents[i] is the fragment expected after tapping positions[i]; for example
        // positions[3] is 4, the texts row, giving TextSectionsFragment. Home, position 0, comes
        // last so its check follows a switch away; exit, position 6, is left out of the loop.
        Class<?>[] contents = { CVFragment.class, VideoSectionsFragment.class, AudioSectionsFragment.class, TextSectionsFragment.class,
                MyFilesFragment.class, HomePageFragment.class };
        int[] positions = { 1, 2, 3, 4, 5, 0 };
        assertEquals(labels.length, menu.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(main.getString(labels[i]), ((MenuItem) menu.getAdapter().getItem(i)).get_label());
        }
        for (int i = 0; i < positions.length; i++) {
            // Opened before each tap, so the assertion below proves that the tap itself closed the
            // menu.
            main.getSlidingMenu().showMenu();
            click(menu, positions[i]);
            AppTestSupport.idle();
            assertEquals(contents[i], AppTestSupport.content(main).getClass());
            assertFalse(main.getSlidingMenu().isMenuShowing());
        }

        // A touch inside the menu leaves it open, one outside closes it.
        View menuView = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
        main.getSlidingMenu().showMenu();
        touch(menuView, 10, 10);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        // width + 10 lies 10 pixels right of the menu's bounds; both touches go to the same view,
        // so only the x coordinate separates inside from outside.
        touch(menuView, menuView.getWidth() + 10, 10);
        assertFalse(main.getSlidingMenu().isMenuShowing());

        // Checked first so the finishing state is shown to come from the exit tap.
        assertFalse(main.isFinishing());
        click(menu, 6);
        assertTrue(main.isFinishing());
    }

    private static void click(ListView menu, int position) {
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    private static void touch(View view, float x, float y) {
        // Down and up share one time and point, a tap with no movement; metaState 0 means no
        // modifier keys.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
