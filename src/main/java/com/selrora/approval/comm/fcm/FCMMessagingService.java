/*
 * Handles each incoming FCM message by copying its data map into a Bundle and setting the launcher
 * badge from "_badge". When the screen is off, or PushPopupActivity is already on top, it opens
 * that popup. Otherwise it shows the "_d" text as a PushToast on the main thread. In both cases it
 * then posts a notification that opens PushEmptyActivity with the same extras. A fresh
 * NotificationHelper per message makes sure the channel exists before anything is posted.
 */
package com.selrora.approval.comm.fcm;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.selrora.approval.R;
import com.selrora.approval.push.PushEmptyActivity;
import com.selrora.approval.push.PushPopupActivity;
import com.selrora.approval.push.PushToast;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.webcash.sws.comm.util.ComUtil;

import java.util.List;

/**
 * FCM 서비스 클래스입니다.
 */

public class FCMMessagingService extends FirebaseMessagingService {

    /**
     * One fixed id for every push, so each new notification replaces the previous one instead of
     * stacking.
     */
    public static int DefaultNotificationId = 7841691;

    private String getTopActivity() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        // Asks for up to five running tasks and reads only the first. It returns that task's top
        // activity class name, or "" when the task has no running activities.
        List<ActivityManager.RunningTaskInfo> procInfos = activityManager.getRunningTasks(5);

        ActivityManager.RunningTaskInfo taskInfo;

        if (procInfos.get(0).numRunning > 0) {
            taskInfo = procInfos.get(0);

            return taskInfo.topActivity.getClassName();
        } else {
            return "";
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        NotificationHelper notificationHelper = new NotificationHelper(this);
        try {
            Bundle bundle = notificationHelper.buildBundleFromMessage(message);
            final Context context = getApplicationContext();

            String badge = bundle.getString("_badge");
            // A missing or non-numeric _badge leaves the badge as it is.
            try {
                ComUtil.setBadge(getApplicationContext(), Integer.parseInt(badge));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            String topActivity = getTopActivity();

            final String messageBody = bundle.getString("_d");

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // FLAG_ACTIVITY_SINGLE_TOP lets a popup already in front take the new extras instead
            // of stacking a copy. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a
            // service context.
            if (!powerManager.isScreenOn() || topActivity.equals(PushPopupActivity.class.getName())) {
                Intent intent = new Intent(context, PushPopupActivity.class);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // onMessageReceived runs off the main thread, so the toast is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        new PushToast(context).showMessage(messageBody, Toast.LENGTH_SHORT);
                    }
                });
            }

            Intent resultIntent = new Intent(context, PushEmptyActivity.class);
            resultIntent.putExtras(bundle);

            String title = getString(R.string.app_name);

            // Request code 0 is shared by every push, so FLAG_CANCEL_CURRENT drops the earlier
            // PendingIntent and the tap delivers this message's extras.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder notification = notificationHelper.buildNotification(title, messageBody, resultPendingIntent);
            notificationHelper.showNotification(DefaultNotificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
