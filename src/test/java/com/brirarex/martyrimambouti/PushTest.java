package com.brirarex.martyrimambouti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.recievers.GcmBroadcastReceiver;
import com.brirarex.martyrimambouti.models.server.GcmMessage;
import com.brirarex.martyrimambouti.others.enums.ContentGenericType;
import com.brirarex.martyrimambouti.others.enums.ContentSpecificType;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * J15: the registration id reaches the server at start; a push becomes a notification whose tap
 * opens the pushed content.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start(new File("stubs/server-data"), null);
    }

    @Test
    public void registersAtStartAndATappedPushOpensItsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName());
        push.putExtras(pushBundle("3", "10", null, "102"));
        context.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(ArabicUtil.Convert("عنوان"), notifications.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(ArabicUtil.Convert("رسالة"), notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap, its intent parcelled as on a device: the main screen loads, then opens the text.
        Intent tapped = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        Parcel parcel = Parcel.obtain();
        tapped.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        tapped = Intent.CREATOR.createFromParcel(parcel);
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        String registrationId = GoogleCloudMessaging.getInstance(context).register(GcmBroadcastReceiver.SENDER_ID);
        int registered = Collections.frequency(StubServer.getRegisteredIds(), registrationId);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppTestSupport.content(main) != null;
            }
        });
        assertEquals(TextActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DataManager.getInstance().getTextSectionIndexById(10), TempVariableManager.getInstance().mSelectedTextSectionIndex);
        int textIndex = TempVariableManager.getInstance().mSelectedTextIndex;
        assertEquals(102, DataManager.getInstance().getTexts().get(textIndex).getText_id());

        // The start sent the registration id to the server.
        assertEquals(registered + 1, Collections.frequency(StubServer.getRegisteredIds(), registrationId));
    }

    @Test
    public void pushExtrasLocateTheContent() {
        GcmMessage audio = GcmMessage.parseGcmMessage(pushBundle("2", "5", "51", "501"));
        assertEquals(ContentSpecificType.AUDIO_FILE, audio.getContentSpecificType());
        assertEquals(5, audio.getContentSectionId());
        assertEquals(51, audio.getContentSerieId());
        assertEquals(501, audio.getContentId());

        // Missing or unreadable values keep the defaults.
        Bundle bad = new Bundle();
        bad.putString("content_type", "video");
        bad.putString("content_section", null);
        GcmMessage empty = GcmMessage.parseGcmMessage(bad);
        assertEquals("", empty.getTitle());
        assertEquals(-1, empty.getContentTypeId());
        assertEquals(-1, empty.getContentSectionId());
        assertEquals(ContentGenericType.TEXT, empty.getContentGenericType());
    }

    private static Bundle pushBundle(String type, String section, String serie, String file) {
        Bundle extras = new Bundle();
        extras.putString("title", "عنوان");
        extras.putString("message", "رسالة");
        extras.putString("content_type", type);
        extras.putString("content_section", section);
        if (serie != null) {
            extras.putString("content_serie", serie);
        }
        if (file != null) {
            extras.putString("content_file", file);
        }
        return extras;
    }
}
