package com.brirarex.martyrimambouti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.SignInActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.facebook.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the app as a person does, walks its screens and waits for the work the app runs on its own threads.
 */
public class AppTestSupport {

    /** Runs the main looper until the condition holds; the app's tasks run on background threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launcher, "continue without", then the main screen once it has loaded its content. */
    public static MainActivity startMainScreen() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.sign_in_continue_without).performClick();
        return openMainScreen(shadowOf(signIn).getNextStartedActivity());
    }

    /** The main screen started by this intent, once it has loaded its content from the stand-in server. */
    public static MainActivity openMainScreen(Intent intent) throws Exception {
        StubServer.start(new File("stubs/server-data"), null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> content(main) != null);
        return main;
    }

    public static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the side menu's item at this position and waits for the content it switches to. */
    public static void openFromMenu(MainActivity main, int position, Class<? extends Fragment> content) throws Exception {
        ((ListView) main.findViewById(R.id.lst_menu)).performItemClick(null, position, position);
        waitFor(() -> content.isInstance(content(main)));
    }

    /** The activity the screen started last, checked to be of this class. */
    public static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity the screen started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, next(from, expected)).setup().get();
    }

    /** The items list of a videos, audios or texts screen, once its task has filled it. */
    public static ListView loadedList(Activity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The series list on one page of a series pager. */
    public static ListView pageList(Activity series, int page) throws Exception {
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) ((ViewPager) series.findViewById(R.id.pager)).getAdapter();
        waitFor(() -> adapter.getItem(page).getView() != null);
        return (ListView) adapter.getItem(page).getView().findViewById(R.id.sections_list);
    }

    /** The list of the popup menu shown last (support PopupMenu, in a PopupWindow). */
    public static ListView popupMenu() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs out of Facebook and Google: the session and the users outlive a test. */
    public static void signOut() {
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        Session.setActiveSession(null);
        DataManager.getInstance().setGoogleUser(null);
        DataManager.getInstance().setFacebookUser(null);
    }
}
