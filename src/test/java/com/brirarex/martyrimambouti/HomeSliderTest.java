package com.brirarex.martyrimambouti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarex.martyrimambouti.controllers.activites.AudiosActivity;
import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideosActivity;
import com.brirarex.martyrimambouti.controllers.data_adapters.AlshahidDrBotiSqliteOpenHelper;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * J2: the home slider shows one slide per server slide, captioned with its serie or section, and
 * a tapped slide opens its content.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSliderTest {

    @Test
    public void slidesShowTheirContentAndOpenIt() throws Exception {
        StubServer.start(new File("stubs/server-data"), null);
        // The captions below are the server's: no cached answers from other tests.
        AlshahidDrBotiSqliteOpenHelper.getInstance(MyApp.getContext()).getSharedDBConnection().delete("ServerResponse", null, null);
        MainActivity main = AppTestSupport.startMainScreen();
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        // Video serie 11, audio serie 51, text 101 of text section 10.
        Object[][] expected = {
                { "سلسلة مرئية ١", VideosActivity.class, R.id.serie_name, "سلسلة مرئية ١", R.id.list_view, 55 },
                { "سلسلة صوتية ١", AudiosActivity.class, R.id.serie_name, "سلسلة صوتية ١", R.id.list_view, 3 },
                { "قسم كتابات ١", TextActivity.class, R.id.text_title, "كتابة ١", R.id.text_section_name, "قسم كتابات ١" } };
        for (int i = 0; i < expected.length; i++) {
            final Object[] slide = expected[i];
            slider.setCurrentPosition(i);
            TextView caption = (TextView) slider.getCurrentSlider().getView().findViewById(com.daimajia.slider.library.R.id.description);
            assertEquals(slide[0], caption.getText().toString());

            slider.getCurrentSlider().getView().performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) slide[1]).getName(), intent.getComponent().getClassName());

            final Activity opened = Robolectric.buildActivity(((Class<?>) slide[1]).asSubclass(Activity.class), intent).setup().get();
            AppTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return slide[5].equals(shown(opened, (Integer) slide[4]));
                }
            });
            assertEquals(slide[3], ((TextView) opened.findViewById((Integer) slide[2])).getText().toString());
        }
        // No more slides: the one after the last is the first.
        slider.setCurrentPosition(expected.length - 1);
        slider.moveNextPosition(false);
        assertEquals(0, slider.getCurrentPosition());
    }

    /** A list's row count, or a text view's text. */
    private static Object shown(Activity activity, int id) {
        Object view = activity.findViewById(id);
        if (view instanceof ListView) {
            return ((ListView) view).getAdapter() == null ? -1 : ((ListView) view).getAdapter().getCount();
        }
        return ((TextView) view).getText().toString();
    }
}
