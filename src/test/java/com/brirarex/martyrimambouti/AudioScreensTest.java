/*
 * Drives the audio path end to end under Robolectric: a fresh main screen for each test, then the
 * audio sections list, the series pager, a serie's audios and the player. Each next screen is
 * built from the intent the previous one started. The player runs on ShadowMediaPlayer, and the
 * media info registered for each track sets its duration, so the times, ten-second steps and seek
 * percentages asserted here all follow from those durations. Selections are either clicked through
 * the screens or set on TempVariableManager before AudiosActivity is built. The two helpers idle
 * the main looper after each action because a seek completes there.
 */
package com.brirarex.martyrimambouti;

import static com.brirarex.martyrimambouti.AppTestSupport.follow;
import static com.brirarex.martyrimambouti.AppTestSupport.idle;
import static com.brirarex.martyrimambouti.AppTestSupport.loadedList;
import static com.brirarex.martyrimambouti.AppTestSupport.next;
import static com.brirarex.martyrimambouti.AppTestSupport.pageList;
import static com.brirarex.martyrimambouti.AppTestSupport.popupMenu;
import static com.brirarex.martyrimambouti.AppTestSupport.text;
import static com.brirarex.martyrimambouti.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.brirarex.martyrimambouti.controllers.activites.AudioActivity;
import com.brirarex.martyrimambouti.controllers.activites.AudioSeriesActivity;
import com.brirarex.martyrimambouti.controllers.activites.AudiosActivity;
import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.fragments.AudioSectionsFragment;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/**
 * Audio sections -> series pager -> the serie's audios -> the player.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioScreensTest {

    /**
     * Base URL of the audio files. A track's data source is this plus its file name, and media
     * info or an exception is registered under that exact string so the shadow player recognises
     * the source the activity sets.
     */
    private static final String AUDIO_FILES = "http://media.example/backend/web/uploads/audios/";

    /**
     * Main screen started before each test, already past sign-in and showing its loaded content.
     */
    private MainActivity mMain;

    @Before
    public void startApp() throws Exception {
        mMain = AppTestSupport.startMainScreen();
    }

    @Test
    public void sectionSerieAndAudioPlayedFromTheMenu() throws Exception {
        // Menu position 3 is the audio sections entry; the wait ends once that fragment is the
        // content.
        AppTestSupport.openFromMenu(mMain, 3, AudioSectionsFragment.class);
        ListView sections = (ListView) mMain.findViewById(R.id.sections_list);
        assertEquals(2, sections.getAdapter().getCount());
        // Clicking the second section must start the series screen with its pager opened on that
        // section's page.
        sections.performItemClick(null, 1, 1);

        ActivityController<AudioSeriesActivity> seriesScreen = Robolectric.buildActivity(AudioSeriesActivity.class, next(mMain, AudioSeriesActivity.class)).setup();
        AudioSeriesActivity series = seriesScreen.get();
        ViewPager pager = (ViewPager) series.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("قسم صوتي ٢", text(series, R.id.generic_section_name));
        assertEquals(3, pageList(series, 1).getAdapter().getCount());
        // Turned, the page still lists the second section's series
        series = seriesScreen.recreate().get();
        pager = (ViewPager) series.findViewById(R.id.pager);
        // After recreation the pager restores its fragments, so instantiateItem hands back the
        // page-1 fragment whose list is checked.
        ListView serieList = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.sections_list);
        assertEquals(3, serieList.getAdapter().getCount());
        // The second serie of the second section: not the second of all series
        serieList.performItemClick(null, 1, 1);

        AudiosActivity audios = follow(series, AudiosActivity.class);
        ListView audioList = loadedList(audios);
        assertEquals(3, audioList.getAdapter().getCount());
        assertEquals("3 مقطع صوتي ", text(audios, R.id.serie_count_childs));
        audioList.performItemClick(null, 2, 2);

        AudioActivity audio = follow(audios, AudioActivity.class);
        // The player's header joins the section and serie names with " - ", which shows that the
        // indices picked on the earlier screens reached it.
        assertEquals("قسم صوتي ٢ - سلسلة صوتية ٤", text(audio, R.id.audio_section_serie_name));
        assertEquals("مقطع صوتي ١٠", text(audio, R.id.audio_name));

        // 125000 ms is 2 min 5 s, hence "02:05" as the total time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO_FILES + "tone2.wav"), new MediaInfo(125000, 0));
        ImageButton start = (ImageButton) audio.findViewById(R.id.start);
        start.performClick();
        // Preparing is asynchronous, so the test waits until playback has started.
        waitFor(audio::isPlaying);
        assertEquals("02:05", text(audio, R.id.audio_total_time));
        assertEquals(R.drawable.pause, shadowOf(start.getDrawable()).getCreatedFromResId());

        int position = audio.getCurrentPosition();
        // One step is 10000 ms forward and the next is 10000 ms back, returning to the same
        // position.
        click(audio, R.id.nextnext);
        assertEquals(position + 10000, audio.getCurrentPosition());
        click(audio, R.id.prevprev);
        assertEquals(position, audio.getCurrentPosition());
        // 40% of 125000 ms gives 50000 ms.
        seek(audio, 40);
        assertEquals(50000, audio.getCurrentPosition());

        // A second tap on the same button pauses and swaps the icon back to play.
        start.performClick();
        assertFalse(audio.isPlaying());
        assertEquals(R.drawable.play, shadowOf(start.getDrawable()).getCreatedFromResId());

        // Options: share, favourite, download
        audio.findViewById(R.id.settings).performClick();
        assertEquals(3, popupMenu().getAdapter().getCount());
    }

    @Test
    public void tenSecondStepsStopShortOfBothEndsAndAnHourShowsInTheTimes() throws Exception {
        // Second section, first serie: it has no description
        TempVariableManager.getInstance().mSelectedAudioSectionIndex = 1;
        TempVariableManager.getInstance().mSelectedAudioSerieIndex = 0;
        // Built without an intent, the screen reads the selection just set on TempVariableManager.
        AudiosActivity audios = Robolectric.buildActivity(AudiosActivity.class).setup().get();
        ListView audioList = loadedList(audios);
        assertEquals(View.GONE, audios.findViewById(R.id.item_serie_desc).getVisibility());
        audioList.performItemClick(null, 0, 0);
        AudioActivity audio = follow(audios, AudioActivity.class);
        assertEquals("قسم صوتي ٢ - سلسلة صوتية ٣", text(audio, R.id.audio_section_serie_name));

        // 3725000 ms is 1 h 2 min 5 s, so the total shows hours: "01:02:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO_FILES + "tone1.wav"), new MediaInfo(3725000, 0));
        ImageButton start = (ImageButton) audio.findViewById(R.id.start);
        start.performClick();
        waitFor(audio::isPlaying);
        assertEquals("01:02:05", text(audio, R.id.audio_total_time));

        // Near the start, a step back stops at 100 ms instead of going below it.
        click(audio, R.id.prevprev);
        assertEquals(100, audio.getCurrentPosition());
        seek(audio, 99);
        assertEquals(3687750, audio.getCurrentPosition());
        // 99% of 3725000 is 3687750 ms. Four steps would reach 3727750, past the end, so the
        // position is held at 3724900, which is 100 ms short of the duration.
        for (int i = 0; i < 4; i++) {
            click(audio, R.id.nextnext);
        }
        assertEquals(3724900, audio.getCurrentPosition());

        // The end: the player goes back to its start state; play again resumes without preparing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The 200 ms idle covers the last 100 ms, so completion has run.
        assertFalse(audio.isPlaying());
        assertEquals("00:00", text(audio, R.id.audio_current_time));
        assertEquals(R.drawable.play, shadowOf(start.getDrawable()).getCreatedFromResId());
        start.performClick();
        assertTrue(audio.isPlaying());
    }

    @Test
    public void seekingOrLeavingBeforePlayAndAFailedOrOfflinePlayLeaveNoDialogUp() throws Exception {
        // A strict player fails, as a device's does, when it is used before it is prepared.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
        TempVariableManager.getInstance().mSelectedAudioSectionIndex = 1;
        TempVariableManager.getInstance().mSelectedAudioSerieIndex = 0;
        AudiosActivity audios = Robolectric.buildActivity(AudiosActivity.class).setup().get();
        loadedList(audios).performItemClick(null, 0, 0);
        ActivityController<AudioActivity> controller = Robolectric.buildActivity(AudioActivity.class, next(audios, AudioActivity.class)).setup();
        AudioActivity audio = controller.get();
        // Seeking before play must not touch the unprepared strict player, or the ASSERT behaviour
        // would fail the test.
        seek(audio, 40);

        // Setting this source now throws IOException; after the failed play, the dialog the tap
        // showed must be closed again.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AUDIO_FILES + "tone1.wav"), new IOException("unreadable"));
        audio.findViewById(R.id.start).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ConnectivityManager cm = (ConnectivityManager) audio.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tap finishes the screen and shows the offline toast instead
        // of playing.
        shadowOf(cm).setActiveNetworkInfo(null);
        audio.findViewById(R.id.start).performClick();
        idle();
        assertTrue(audio.isFinishing());
        assertEquals("عذرا لا يوجد انترنت", ShadowToast.getTextOfLatestToast());
        // Running the rest of the lifecycle checks that leaving after these failures does not use
        // the strict player in an invalid state.
        controller.pause().stop().destroy();
    }

    /** Clicks the view; the player completes a seek on the main looper. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The person drags the seek bar to this percentage. */
    private static void seek(Activity activity, int percent) {
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        // Calls the registered listener directly with fromUser true, as a drag reports it, because
        // setting progress in code would report false; idling then lets the seek complete.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, percent, true);
        idle();
    }
}
