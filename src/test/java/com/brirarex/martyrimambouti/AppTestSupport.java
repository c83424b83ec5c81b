package com.brirarex.martyrimambouti;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.SignInActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Starts the app as a person does and waits for the work the app runs on its own threads.
 */
public class AppTestSupport {

    /** Runs the main looper until the condition holds; the app's tasks run on background threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launcher, "continue without", then the main screen once it has loaded its content. */
    public static MainActivity startMainScreen() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.sign_in_continue_without).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return content(main) != null;
            }
        });
        return main;
    }

    public static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
