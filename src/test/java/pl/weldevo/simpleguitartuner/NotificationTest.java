/*
 * Checks NotificationHelper: every call posts a separate notification on the default channel that
 * opens TunerActivity, and the notification permission is requested on the second launch only, not
 * the first or third.
 */
package pl.weldevo.simpleguitartuner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.notify.NotificationHelper;
import pl.weldevo.simplemandolinrtuner.R;

/** Notifications posted by NotificationHelper, and the notification permission asked on the second launch. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void eachCallPostsANotificationThatOpensTheTuner() {
        Context c = RuntimeEnvironment.getApplication();
        // Two calls with different titles must yield two notifications, not one replaced by the
        // other.
        NotificationHelper.INSTANCE.showNotification(c, "Tune up", "Strings drift");
        NotificationHelper.INSTANCE.showNotification(c, "Practice", "Time to play");

        NotificationManager nm = c.getSystemService(NotificationManager.class);
        String channel = c.getString(R.string.default_notification_channel_id);
        assertNotNull(nm.getNotificationChannel(channel));
        // Titles map to texts so the final equality checks that both pairs arrived, each with its
        // own text.
        Map<String, String> texts = new HashMap<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            assertEquals(channel, n.getChannelId());
            texts.put(n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(TunerActivity.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        assertEquals(Map.of("Tune up", "Strings drift", "Practice", "Time to play"), texts);
    }

    @Test
    public void notificationPermissionIsAskedOnTheSecondLaunchOnly() {
        // The three launches in this test are counted in sequence: the first asks nothing, the
        // second asks for POST_NOTIFICATIONS, the third asks nothing again.
        assertNull(shadowOf(TestSupport.launch()).getLastRequestedPermission());
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(TestSupport.launch()).getLastRequestedPermission().requestedPermissions);
        assertNull(shadowOf(TestSupport.launch()).getLastRequestedPermission());
    }
}
