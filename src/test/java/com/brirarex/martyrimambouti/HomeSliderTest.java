package com.brirarex.martyrimambouti;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brirarex.martyrimambouti.controllers.activites.AudiosActivity;
import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideosActivity;
import com.brirarex.martyrimambouti.controllers.data_adapters.AlshahidDrBotiSqliteOpenHelper;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home slider shows one slide per server slide, captioned with its serie or section, and
 * a tapped slide opens its content.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSliderTest {

    @Test
    public void slidesShowTheirContentAndOpenIt() throws Exception {
        // The captions below are the server's: no cached answers from other tests.
        AlshahidDrBotiSqliteOpenHelper.getInstance(MyApp.getContext()).getSharedDBConnection().delete("ServerResponse", null, null);
        MainActivity main = AppTestSupport.startMainScreen();
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        // Video serie 11, audio serie 51, text 101 of text section 10: the caption, the screen and its title.
        String[] captions = { "سلسلة مرئية ١", "سلسلة صوتية ١", "قسم كتابات ١" };
        Class<?>[] screens = { VideosActivity.class, AudiosActivity.class, TextActivity.class };
        int[] titleIds = { R.id.serie_name, R.id.serie_name, R.id.text_title };
        String[] titles = { "سلسلة مرئية ١", "سلسلة صوتية ١", "كتابة ١" };
        for (int i = 0; i < captions.length; i++) {
            slider.setCurrentPosition(i);
            View slide = slider.getCurrentSlider().getView();
            assertEquals(captions[i], ((TextView) slide.findViewById(com.daimajia.slider.library.R.id.description)).getText().toString());

            slide.performClick();
            Activity opened = AppTestSupport.follow(main, screens[i].asSubclass(Activity.class));
            String title = titles[i];
            int titleId = titleIds[i];
            // The text screen shows its title once the text has come from the server.
            AppTestSupport.waitFor(() -> title.equals(AppTestSupport.text(opened, titleId)));
        }
        // No more slides: the one after the last is the first.
        slider.setCurrentPosition(captions.length - 1);
        slider.moveNextPosition(false);
        assertEquals(0, slider.getCurrentPosition());
    }
}
