/*
 * Robolectric tests of push handling. A message intent shaped like Firebase's MESSAGING_EVENT is
 * delivered to MyFcmListenerService. The posted notification is then read from the shadow
 * NotificationManager under the message's eventUniqueID. Tapping a notification is modelled by
 * starting the activity its content intent names. The first test waits for the device token to be
 * registered, then checks that opening the notification marks the announcement seen in the list;
 * the second pushes an event type that is not a number and checks the fallback.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the device registers its push token; a push message becomes a notification; opening it shows its details. */
public class PushJobTest extends AppTestBase {

    /** Delivers a push message to the app's messaging service as Firebase does; returns the posted notification. */
    private static Notification push(String eventTypeID, String eventUniqueID, String obj) {
        // The extras form the data payload, with title, message and ticker in English and Arabic
        // beside the event ids and the JSON object.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234")
                .putExtra("eventTypeID", eventTypeID).putExtra("eventUniqueID", eventUniqueID).putExtra("obj", obj)
                .putExtra("titleEn", "Scheduled maintenance").putExtra("titleAr", "صيانة مجدولة")
                .putExtra("messageEn", "Power off on Saturday").putExtra("messageAr", "فصل الكهرباء يوم السبت")
                .putExtra("tickerEn", "Maintenance").putExtra("tickerAr", "صيانة");
        // create() builds the service, and startCommand hands it the message intent.
        Robolectric.buildService(MyFcmListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is eventUniqueID parsed as an int, so that id must be numeric.
        Notification n = shadowOf(manager).getNotification(Integer.parseInt(eventUniqueID));
        // The notification's channel must be registered with the manager.
        assertEquals(n.getChannelId(), manager.getNotificationChannel(n.getChannelId()).getId());
        return n;
    }

    /** Taps the notification: starts the screen its content intent names. */
    private static Activity open(Notification n) throws ClassNotFoundException {
        // The saved intent is the one wrapped in the notification's PendingIntent.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        // The target class is loaded by name and started with that same intent, extras included.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    @Test
    public void registeredDeviceShowsAPushedAnnouncement() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        // An array so the listener lambda can store the token.
        String[] token = new String[1];
        // Runnable::run makes the success listener run on the calling thread.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(Runnable::run, result -> token[0] = result.getToken());
        // The token is kept only once the server has registered the device with it.
        waitFor("the device registration", () -> token[0].equals(main.getSharedPreferences("MainActivity", 0).getString("registration_id", "")));

        Notification n = push("1", "1", "{\"Obj\":{\"announceID\":1,\"announceTypeID\":1,\"announceDate\":\"2024-05-04T08:00:00\","
                + "\"headerE\":\"Scheduled maintenance\",\"descE\":\"Power off on Saturday 08:00-12:00\"}}");
        // The title and text come from the message's English extras. The text is "Power off on
        // Saturday", not descE's longer text with the times.
        assertEquals("Scheduled maintenance", shadowOf(n).getContentTitle().toString());
        assertEquals("Power off on Saturday", shadowOf(n).getContentText().toString());

        Activity details = open(n);
        List<String> texts = visibleTexts(details);
        // The details screen shows the object's own header and descE.
        assertTrue(texts.toString(), texts.contains("Scheduled maintenance") && texts.contains("Power off on Saturday 08:00-12:00"));

        // The "seen" status goes out on the app's serial request queue; once it is queued, the list asked next shows it.
        AtomicBoolean queued = new AtomicBoolean();
        // SERIAL_EXECUTOR runs one task at a time in order, so once this marker has run, every
        // task queued before it has run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> queued.set(true));
        waitFor("the status update", queued::get);
        // Runs whatever those tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, main.getString(R.string.title_activity_announcement));
        Activity list = follow(main);
        waitFor("the announcements", () -> visibleTexts(list).contains("Scheduled maintenance"));
        // The opened announcement has an empty "New" label, while one never opened still shows
        // "New".
        assertEquals("", newLabel(list, "Scheduled maintenance"));
        assertEquals("New", newLabel(list, "Outage in Old town"));
    }

    @Test
    public void unreadableNotificationFallsBackToAnnouncements() throws Exception {
        // "voucher" cannot be parsed as an event type number.
        Activity handler = open(push("voucher", "7", "{}"));
        // The dialog shows the message of the NumberFormatException Integer.parseInt throws for
        // "voucher".
        assertEquals("For input string: \"voucher\"", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the error, the handler goes on to AnnouncementActivity.
        assertEquals(".AnnouncementActivity", shadowOf(handler).getNextStartedActivity().getComponent().getShortClassName());
    }

    /** The "New" mark of the announcement row with this header. */
    private static String newLabel(Activity list, String header) {
        // The header's TextView is found by its text, and two parents up is the row holding the
        // label.
        View row = (View) find(list.getWindow().getDecorView(), header).getParent().getParent();
        return ((TextView) row.findViewById(R.id.newLBL_itemAnnouncementLayout)).getText().toString();
    }
}
