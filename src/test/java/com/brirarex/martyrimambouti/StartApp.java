/*
 * Walks the app once from its launcher to the loaded main screen, printing the menu labels and
 * slide captions and saving a PNG of the window. StubServer serves stubs/server-data before any
 * screen starts and is stopped at the end. Each step depends on the previous screen having been
 * reached.
 */
package com.brirarex.martyrimambouti;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/**
 * The start (README): the stand-in server, then the manifest's launcher activity under Robolectric,
 * "continue without", the loaded main screen printed and written to target/screenshot.png.
 * Not a test: surefire's default includes leave it out, -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start(new File("stubs/server-data"), null);
        // The launcher comes from the manifest's launch intent, not a fixed class, so a change of
        // launcher activity is followed without editing this code.
        Intent launch = MyApp.getContext().getPackageManager().getLaunchIntentForPackage(MyApp.getContext().getPackageName());
        android.app.Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup().get();
        System.out.println("Launcher: " + launcher.getClass().getSimpleName());
        // Tapping continue-without starts the next activity, which getNextStartedActivity then
        // hands to openMainScreen.
        launcher.findViewById(R.id.sign_in_continue_without).performClick();
        MainActivity main = AppTestSupport.openMainScreen(shadowOf(launcher).getNextStartedActivity());
        ListView menu = (ListView) main.findViewById(R.id.lst_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            System.out.println("Menu: " + ((com.brirarex.martyrimambouti.models.view.MenuItem) menu.getAdapter().getItem(i)).get_label());
        }
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        // The slide count is read from DataManager, not from the slider. Each position is selected
        // and the looper idled before its description view is read.
        for (int i = 0; i < DataManager.getInstance().getSlides().size(); i++) {
            slider.setCurrentPosition(i);
            AppTestSupport.idle();
            System.out.println("Slide: " + ((TextView) slider.getCurrentSlider().getView().findViewById(com.daimajia.slider.library.R.id.description)).getText());
        }
        // The sliding menu is opened before drawing so that it appears in the screenshot.
        main.getSlidingMenu().showMenu();
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The NATIVE graphics mode on the class
        // lets the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        OutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality of 100 has no effect. The target directory must already
        // exist, or FileOutputStream throws.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
        StubServer.stop();
    }
}
