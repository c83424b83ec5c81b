/*
 * Drives the push path end to end: a GCM receive broadcast carrying a title, message and content
 * ids is delivered, the app posts one notification with the converted texts, and that
 * notification's content intent, sent through a Parcel, opens the main screen, which forwards to
 * the text screen with the pushed section and text selected. The registration check counts the id
 * on the stub server before the main screen opens and again after, so it proves exactly one new
 * registration.
 */
package com.brirarex.martyrimambouti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.recievers.GcmBroadcastReceiver;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * The registration id reaches the server at start; a push becomes a notification whose tap
 * opens the pushed content.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void registersAtStartAndATappedPushOpensItsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The receive action plus the app's package name as category make the broadcast look like
        // a real GCM delivery to this app.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName());
        push.putExtra("title", "عنوان").putExtra("message", "رسالة").putExtra("content_type", "3")
                .putExtra("content_section", "10").putExtra("content_file", "102");
        context.sendBroadcast(push);
        // Runs the work the receiver queued, so the notification exists before the notification
        // manager is read.
        AppTestSupport.idle();

        List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        // Title and text are expected after ArabicUtil.Convert, not as the raw extras sent in the
        // push.
        assertEquals(ArabicUtil.Convert("عنوان"), notifications.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(ArabicUtil.Convert("رسالة"), notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap, its intent parcelled as on a device: the main screen loads, then opens the text.
        Intent tapped = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        // Writing and re-reading the intent keeps only what survives parcelling, so MainActivity
        // gets the extras a device would deliver after a tap.
        Parcel parcel = Parcel.obtain();
        tapped.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        tapped = Intent.CREATOR.createFromParcel(parcel);
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // Counted before the main screen opens, so the later count includes this start's
        // registration; counting occurrences rather than list size stays correct when earlier
        // tests registered the same id.
        String registrationId = GoogleCloudMessaging.getInstance(context).register(GcmBroadcastReceiver.SENDER_ID);
        int registered = Collections.frequency(StubServer.getRegisteredIds(), registrationId);
        MainActivity main = AppTestSupport.openMainScreen(tapped);
        assertEquals(TextActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Section 10 and text 102 are the push's content_section and content_file; both are
        // matched by id lookup, not fixed list indices.
        assertEquals(DataManager.getInstance().getTextSectionIndexById(10), TempVariableManager.getInstance().mSelectedTextSectionIndex);
        int textIndex = TempVariableManager.getInstance().mSelectedTextIndex;
        assertEquals(102, DataManager.getInstance().getTexts().get(textIndex).getText_id());

        // The start sent the registration id to the server.
        assertEquals(registered + 1, Collections.frequency(StubServer.getRegisteredIds(), registrationId));
    }
}
