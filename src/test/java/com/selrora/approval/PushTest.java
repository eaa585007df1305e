/*
 * Robolectric tests of the push path: FCMMessagingService receiving a data message, the
 * PushPopupActivity it opens while the screen is off, and PushEmptyActivity, which a notification
 * opens to route the user into the app. The fake ActivityManager task list set by runningTask is
 * what the screens read to tell a running app from a cold start. For that reason appOnTop puts
 * MainApprovalActivity on top before every test, and the routing test replaces that list twice.
 * Messages are plain data maps, with _d as the text shown to the user and _badge as the count.
 */
package com.selrora.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.selrora.approval.comm.fcm.FCMMessagingService;
import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.push.PushEmptyActivity;
import com.selrora.approval.push.PushPopupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A push message, its popup, and opening the app from it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Replaces the fake ActivityManager's task list with one task that has the given top activity
     * and running count, so each call undoes the one before.
     */
    private void runningTask(Class<?> top, int numRunning) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), top);
        task.numRunning = numRunning;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /**
     * Builds a data-only message: _badge is a string count, "4", and _d is the text used for the
     * toast, the notification and the popup.
     */
    private static RemoteMessage push() {
        Map<String, String> data = new HashMap<>();
        data.put("_badge", "4");
        data.put("_d", "New approval request: travel expenses");
        return new RemoteMessage(data);
    }

    /**
     * Runs before every test so the service sees the app as running in the foreground unless a
     * test says otherwise.
     */
    @Before
    public void appOnTop() {
        runningTask(MainApprovalActivity.class, 1);
    }

    /**
     * One push sends a badge broadcast, shows a toast with a custom view, and posts a notification
     * that opens PushEmptyActivity with the message text.
     */
    @Test
    public void aPushSetsTheBadgeShowsAToastAndPostsANotificationToPushEmpty() {
        FCMMessagingService service = Robolectric.setupService(FCMMessagingService.class);
        service.onMessageReceived(push());
        // Idling the main looper lets the toast and the broadcast queued by the service actually
        // happen before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The string "4" from _badge reaches the broadcast as the int 4 under badge_count; -1 is
        // only the fallback used by the check.
        assertEquals(4, badge.getIntExtra("badge_count", -1));
        assertEquals("New approval request: travel expenses",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_Message)).getText().toString());

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The notification is found under FCMMessagingService.DefaultNotificationId, so a later
        // push with the same id would take its place.
        Notification notification = shadowOf(manager).getNotification(FCMMessagingService.DefaultNotificationId);
        assertEquals("New approval request: travel expenses", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushEmptyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("New approval request: travel expenses", open.getStringExtra("_d"));
    }

    /**
     * With the screen off the service starts PushPopupActivity and passes the badge on unchanged
     * as the string "4".
     */
    @Test
    public void withTheScreenOffThePushOpensThePopup() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsScreenOn(false);
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(push());

        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("4", popup.getStringExtra("_badge"));
    }

    /**
     * Removing _badge from the data still leaves exactly one notification, so a missing count does
     * not stop the push.
     */
    @Test
    public void aPushWithoutABadgeStillNotifies() {
        RemoteMessage plain = push();
        plain.getData().remove("_badge");
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(plain);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());
    }

    /**
     * Builds a resumed popup for a fixed message and a badge of "1"; each call makes a new
     * activity, so the three cases below do not share state.
     */
    private PushPopupActivity popup() {
        Intent intent = new Intent().putExtra("_d", "Document 12 was approved").putExtra("_badge", "1");
        return Robolectric.buildActivity(PushPopupActivity.class, intent).setup().get();
    }

    /**
     * The popup shows _d. OK opens PushEmptyActivity with the message currently shown and closes,
     * Cancel closes without starting anything, and a screen-off broadcast closes it too.
     */
    @Test
    public void thePopupShowsTheMessageOkOpensPushEmptyCancelAndScreenOffClose() {
        PushPopupActivity popup = popup();
        assertEquals("Document 12 was approved", ((TextView) popup.findViewById(R.id.tv_PushMessage)).getText().toString());
        // a second push reaches the open popup, and OK passes that one on
        Intent second = new Intent().putExtra("_d", "Document 13 was approved");
        // onNewIntent replaces both the displayed text and the message that OK forwards, so only
        // the latest push is passed on.
        popup.onNewIntent(second);
        assertEquals("Document 13 was approved", ((TextView) popup.findViewById(R.id.tv_PushMessage)).getText().toString());
        popup.findViewById(R.id.btn_Ok).performClick();
        Intent empty = shadowOf(popup).getNextStartedActivity();
        assertEquals(PushEmptyActivity.class.getName(), empty.getComponent().getClassName());
        assertEquals("Document 13 was approved", empty.getStringExtra("_d"));
        assertTrue(popup.isFinishing());

        popup = popup();
        popup.findViewById(R.id.btn_Cancel).performClick();
        assertNull(shadowOf(popup).getNextStartedActivity());
        assertTrue(popup.isFinishing());

        popup = popup();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The screen-off broadcast is delivered on the main looper, so it has to be idled before
        // the popup can see it and finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isFinishing());
    }

    /**
     * PushEmptyActivity forwards to the main screen with the push text and sets the push flag when
     * the app is already running. It starts Introduce when the app is not running.
     */
    @Test
    public void openingFromAPushGoesToMainWhenTheAppRunsElseToIntroduce() {
        // A running count of 2 with the main screen on top counts as a running app.
        runningTask(MainApprovalActivity.class, 2);
        Intent fromPush = new Intent().putExtra("_d", "hello");
        PushEmptyActivity running = Robolectric.buildActivity(PushEmptyActivity.class, fromPush).setup().get();
        Intent main = shadowOf(running).getNextStartedActivity();
        assertEquals(MainApprovalActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("hello", main.getStringExtra("_d"));
        // The push flag set here is what later makes the main page jump to the alarm page once it
        // finishes loading.
        assertTrue(BizPref.Config.isPushEnabled(running));
        assertTrue(running.isFinishing());

        // With only PushEmptyActivity itself in the task there is no running app, so the cold path
        // through Introduce is taken.
        runningTask(PushEmptyActivity.class, 1);
        PushEmptyActivity cold = Robolectric.buildActivity(PushEmptyActivity.class, fromPush).setup().get();
        assertEquals(Introduce.class.getName(), shadowOf(cold).getNextStartedActivity().getComponent().getClassName());
    }
}
