/*
 * Checks the settings screen by tapping its preference rows: contact us, the downloads folder, and
 * sign-out with nobody, Google or Facebook signed in. Each check reads the latest toast or next
 * started activity right after its tap, so the order of taps matters. Sign-out is tapped twice per
 * provider, and the second tap must say nobody is signed in, which shows the first cleared
 * everything. A fresh settings screen is built before each sign-out tap.
 */
package com.brirarex.martyrimambouti;

import static com.brirarex.martyrimambouti.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.SettingsActivity;
import com.brirarex.martyrimambouti.controllers.activites.SignInActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.StorageManager;
import com.brirarex.martyrimambouti.controllers.managers.UserPereferencesManager;
import com.brirarex.martyrimambouti.models.facebook.FacebookUser;
import com.facebook.LoginActivity;
import com.facebook.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen's contact us, downloads folder and sign-out (Google, Facebook or none).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Compared verbatim with the toast text; no conversion is applied to these.
     */
    private static final String SIGNED_OUT = "تم تسجيل الخروج بنجاح";
    private static final String NOT_SIGNED_IN = "أنت لم تسجل الدخول";

    @After
    public void signOut() {
        // Clears any sign-in a test left, since the managers holding users are singletons shared
        // by later tests.
        AppTestSupport.signOut();
    }

    @Test
    public void contactUsMailsDownloadsFolderShowsThePathAndSignOutSaysNotSignedIn() throws Exception {
        // Reached from the main screen's action bar, as a person does.
        MainActivity main = AppTestSupport.startMainScreen();
        shadowOf(main).clickMenuItem(R.id.action_app_settings);
        SettingsActivity settings = AppTestSupport.follow(main, SettingsActivity.class);
        // Runs pending main-looper work before the preference rows are searched.
        idle();
        click(settings, "pref_key_contact_us");
        // The mail intent arrives wrapped in a chooser, so the SENDTO intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@app-mail.example", mail.getData().getSchemeSpecificPart());

        click(settings, "pref_key_show_downloads_folder");
        assertEquals(StorageManager.getInstance().getBaseDownloadsDir(), ShadowToast.getTextOfLatestToast());

        click(settings, "pref_key_sign_out");
        // With nobody signed in, sign-out only reports that.
        assertEquals(NOT_SIGNED_IN, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutRevokesGoogleOrClearsTheFacebookSession() {
        // Google: signed in on the sign-in screen; sign-out revokes it, so settings then finds none.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.sign_in_google).performClick();
        idle();
        // Precondition for the sign-out: the Google button has left a user in DataManager.
        assertNotNull(DataManager.getInstance().getGoogleUser());
        click(openSettings(), "pref_key_sign_out");
        // Runs the queued sign-out work before the toast and the user are checked.
        idle();
        assertEquals(SIGNED_OUT, ShadowToast.getTextOfLatestToast());
        assertNull(DataManager.getInstance().getGoogleUser());
        click(openSettings(), "pref_key_sign_out");
        assertEquals(NOT_SIGNED_IN, ShadowToast.getTextOfLatestToast());

        // Facebook: the session reopened at start from the kept token, and the user it read (Graph
        // can't answer here, so it is put where SignInActivity puts it).
        UserPereferencesManager.writeString(UserPereferencesManager.FACEBOOK_ACCESS_TOKEN, "token-2");
        // The built activity is discarded; its setup is what reopens the session from the token
        // written above.
        Robolectric.buildActivity(SignInActivity.class).setup();
        idle();
        assertTrue(Session.getActiveSession().isOpened());
        DataManager.getInstance().setFacebookUser(new FacebookUser());
        click(openSettings(), "pref_key_sign_out");
        assertEquals(SIGNED_OUT, ShadowToast.getTextOfLatestToast());
        // Facebook sign-out clears three things: the active session, the kept token (read back as
        // the empty default) and the DataManager user.
        assertNull(Session.getActiveSession());
        assertEquals("", UserPereferencesManager.readString(UserPereferencesManager.FACEBOOK_ACCESS_TOKEN, ""));
        assertNull(DataManager.getInstance().getFacebookUser());
        click(openSettings(), "pref_key_sign_out");
        assertEquals(NOT_SIGNED_IN, ShadowToast.getTextOfLatestToast());
        // Facebook sign-in asks for the login again.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        again.findViewById(R.id.sign_in_facebook).performClick();
        // With the token gone, the button starts Facebook's LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static SettingsActivity openSettings() {
        // Runs the screen through its full lifecycle and idles, so each caller taps rows on a new,
        // settled screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return settings;
    }

    /** Taps the preference's row in the settings list. */
    private static void click(SettingsActivity settings, String key) {
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // Searches the adapter by key rather than a fixed index, so reordered rows still work; a
        // key found nowhere fails with its name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                // Passes the real row view and uses the position as the id too, as a tap on that
                // row would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }
}
