package com.brirarex.martyrimambouti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.fragments.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherContinuesWithoutSignInToMenuAndHomePage() throws Exception {
        MainActivity main = AppTestSupport.startMainScreen();
        assertTrue(AppTestSupport.content(main) instanceof HomePageFragment);
        ListView menu = (ListView) main.findViewById(R.id.lst_menu);
        assertEquals(7, menu.getAdapter().getCount());
    }
}
