/*
 * Tests the alarm receiver end to end. A broadcast makes it fetch a JSON list of entries from a
 * local MockWebServer, post a notification for each eligible entry, and record each entry's show
 * count through NotificationMessageContentProvider. Each receive call queues one response, clears
 * old notifications, sends the broadcast, and waits until the receiver's wake lock is released
 * before checking.
 */
package syribex.pir.morgheshgh.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syribex.pir.morgheshgh.TestLooper.idleUntil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import syribex.pir.morgheshgh.storage.NotificationMessageContentProvider;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerBroadcastReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);
    /** The notification server that R.string.notification_url names */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start(8642);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Builds one contentlet as JSON. The id also forms the title, text and link, so a test can
     * tell which entry a notification came from.
     */
    private static String entry(String id, int showcount, String expire) {
        return "{\"identifier\":\"" + id + "\",\"name\":\"Title " + id + "\",\"content\":\"Text " + id
                + "\",\"uri\":\"http://example.com/" + id + "\",\"showcount\":" + showcount + ",\"expire\":\"" + expire + "\"}";
    }

    /** Serves the entries and sends the alarm's broadcast; the device stays awake until the request is over. */
    private void receive(int lastIndex, String... entries) {
        // The 100 ms header delay keeps the request in flight long enough for the wake lock to
        // still be held at the check below.
        server.enqueue(new MockResponse().setBody("{\"contentlets\":[" + String.join(",", entries) + "]}")
                .setHeadersDelay(100, TimeUnit.MILLISECONDS));
        // Clearing first means the final check sees only what this broadcast posted.
        manager.cancelAll();
        context.sendBroadcast(new Intent(context, AlarmManagerBroadcastReceiver.class));
        // Idling once lets the receiver run, take its wake lock and start the request.
        shadowOf(Looper.getMainLooper()).idle();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        idleUntil(() -> !wakeLock.isHeld());
        // Notifications get id 100 plus the entry's index in the served list, so lastIndex 2 is
        // checked as 102.
        assertNotNull(notifications.getNotification(100 + lastIndex));
    }

    /**
     * Reads the stored showcount_ column for one entry. The cursor is used without checking that a
     * row came back, so the id must already be stored.
     */
    private int showCount(String id) {
        Cursor cursor = context.getContentResolver().query(NotificationMessageContentProvider.CONTENT_URI,
                NotificationMessageContentProvider.projections, "_id=?", new String[]{id}, null);
        cursor.moveToFirst();
        return cursor.getInt(cursor.getColumnIndexOrThrow("showcount_"));
    }

    @Test
    public void newEntryIsNotifiedAndStored() {
        receive(0, entry("a", 2, "2099-12-31"));
        Notification note = notifications.getNotification(100);
        assertEquals("Title a", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Text a", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://example.com/a", tap.getDataString());
        // One notification has been shown, so the stored count is 1.
        assertEquals(1, showCount("a"));
    }

    @Test
    public void storedEntryRepeatsUntilUsedUpOrExpired() {
        // Entry e is stored with one showing before its served copy arrives with showcount 5 and
        // an expire date in 2000.
        ContentValues expired = new ContentValues();
        expired.put("_id", "e");
        expired.put("title", "Title e");
        expired.put("content", "Text e");
        expired.put("showcount_", 1);
        context.getContentResolver().insert(NotificationMessageContentProvider.CONTENT_URI, expired);

        receive(0, entry("a", 2, "2099-12-31"));
        receive(0, entry("a", 2, "2099-12-31"));
        // Two broadcasts show a twice, which reaches its showcount limit of 2.
        assertEquals(2, showCount("a"));

        // In the third round a is used up and e is expired, so neither gets notification 100 or
        // 101 and their counts stay put. Only b, at index 2, is notified, as 102.
        receive(2, entry("a", 2, "2099-12-31"), entry("e", 5, "2000-01-01"), entry("b", 1, "2099-12-31"));
        assertNull(notifications.getNotification(100));
        assertNull(notifications.getNotification(101));
        assertEquals(2, showCount("a"));
        assertEquals(1, showCount("e"));
        assertEquals(1, showCount("b"));
    }

    @Test
    public void entryLackingAKeyStopsTheRest() {
        // Entry b has its uri key renamed to url. Entry a, before it, is still notified and
        // stored, but neither b nor c after it is notified or stored.
        receive(0, entry("a", 1, "2099-12-31"), entry("b", 1, "2099-12-31").replace("\"uri\"", "\"url\""), entry("c", 1, "2099-12-31"));
        assertEquals(1, showCount("a"));
        assertNull(notifications.getNotification(101));
        assertNull(notifications.getNotification(102));
        assertEquals(0, context.getContentResolver().query(NotificationMessageContentProvider.CONTENT_URI,
                null, "_id=?", new String[]{"c"}, null).getCount());
    }
}
