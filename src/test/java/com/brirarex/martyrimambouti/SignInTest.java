package com.brirarex.martyrimambouti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.SignInActivity;
import com.brirarex.martyrimambouti.controllers.fragments.MenuFragment;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.UserPereferencesManager;
import com.brirarex.martyrimambouti.models.facebook.FacebookUser;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Facebook sign-in keeps the token and the next start reopens the session from it; Google
 * sign-in shows the person in the menu, and a Facebook person comes before the Google one.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void signOut() {
        AppTestSupport.signOut();
    }

    @Test
    public void facebookLoginKeepsTheTokenAndTheNextStartReopensTheSession() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();

        // A cancelled Facebook login says so and stays on the sign-in screen.
        signIn.findViewById(R.id.sign_in_facebook).performClick();
        Intent login = shadowOf(signIn).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(signIn).receiveResult(login, Activity.RESULT_CANCELED, null);
        AppTestSupport.idle();
        assertEquals(ArabicUtil.Convert(signIn.getString(R.string.sign_in_error)), ShadowToast.getTextOfLatestToast());
        assertEquals("", UserPereferencesManager.readString(UserPereferencesManager.FACEBOOK_ACCESS_TOKEN, ""));
        assertNull(shadowOf(signIn).getNextStartedActivity());

        // Facebook's login screen hands back a token: it is kept and the main screen opens (the
        // user can't be read here: Graph calls don't complete on this host).
        signIn.findViewById(R.id.sign_in_facebook).performClick();
        login = shadowOf(signIn).getNextStartedActivity();
        shadowOf(signIn).receiveResult(login, Activity.RESULT_OK, loginResult("token-1"));
        waitForMainScreen(signIn);
        assertEquals("token-1", UserPereferencesManager.readString(UserPereferencesManager.FACEBOOK_ACCESS_TOKEN, ""));

        // The next start (no session in the new process) reopens the session from the kept token.
        Session.setActiveSession(null);
        SignInActivity next = Robolectric.buildActivity(SignInActivity.class).setup().get();
        waitForMainScreen(next);
        assertTrue(Session.getActiveSession().isOpened());
        assertEquals("token-1", Session.getActiveSession().getAccessToken());
    }

    @Test
    public void googleSignInShowsThePersonInTheMenuAndAFacebookOneComesFirst() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.sign_in_google).performClick();
        AppTestSupport.idle();
        MainActivity main = AppTestSupport.openMainScreen(AppTestSupport.next(signIn, MainActivity.class));
        // The Google stand-in's one local person.
        assertEquals("مستخدم غوغل", personName(main));

        GraphUser user = GraphObject.Factory.create(GraphUser.class);
        user.setUsername("facebook.user");
        user.setFirstName("first");
        FacebookUser facebookUser = new FacebookUser();
        facebookUser.setGraphUser(user);
        DataManager.getInstance().setFacebookUser(facebookUser);
        showMenuAgain(main);
        assertEquals(ArabicUtil.Convert("facebook.user"), personName(main));

        // Without a username the first name is shown.
        user.removeProperty("username");
        showMenuAgain(main);
        assertEquals(ArabicUtil.Convert("first"), personName(main));
    }

    private static String personName(MainActivity main) {
        return ((TextView) main.findViewById(R.id.person_name)).getText().toString();
    }

    private static void showMenuAgain(MainActivity main) {
        main.getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commitNow();
    }

    private static void waitForMainScreen(SignInActivity signIn) throws Exception {
        AppTestSupport.waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        AppTestSupport.next(signIn, MainActivity.class);
    }

    /** The result Facebook's LoginActivity returns after a sign-in (its class is package-private). */
    private static Intent loginResult(String token) throws Exception {
        Method createTokenResult = Class.forName("com.facebook.AuthorizationClient$Result").getDeclaredMethod("createTokenResult",
                Class.forName("com.facebook.AuthorizationClient$AuthorizationRequest"), AccessToken.class);
        createTokenResult.setAccessible(true);
        Serializable result = (Serializable) createTokenResult.invoke(null, null,
                AccessToken.createFromExistingAccessToken(token, null, null, null, null));
        return new Intent().putExtra("com.facebook.LoginActivity:Result", result);
    }
}
