/*
 * Wraps a context to manage push notifications. On Android O and later, the constructor creates a
 * notification channel whose id is the package name. The notification manager is fetched lazily
 * and cached. Callers turn a RemoteMessage's data map into a Bundle, build an expandable
 * auto-cancelling notification on that channel, and post it under a caller-chosen id.
 */
package com.selrora.approval.comm.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.selrora.approval.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * AOS O(26)부터 Notification Channel 이 필수이므로
 * Notification Channel을 중간에서 관리해주는 클래스 입니다.
 */

public class NotificationHelper extends ContextWrapper
{
    private NotificationManager notificationManager;
    /**
     * Field initializers run after super(base), so getPackageName already has a base context here.
     */
    private String channelId = getPackageName();

    public NotificationHelper(Context base)
    {
        super(base);

        // The channel must exist before notify on API 26 and later. Creating it again with the
        // same id on each construction does not reset the user's channel settings.
        createNotificationChannel();
    }

    private NotificationManager getNotificationManager()
    {
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        return notificationManager;
    }

    private void createNotificationChannel()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

            NotificationChannel channel = new NotificationChannel(channelId, "Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);

            // Keeps the channel's current sound but tags it with notification-sonification audio
            // attributes.
            channel.setSound(channel.getSound(), audioAttributes);

            getNotificationManager().createNotificationChannel(channel);
        }
    }

    public Bundle buildBundleFromMessage(RemoteMessage remoteMessage)
    {
        Bundle bundle = new Bundle();

        // Only the data payload is copied. An empty map gives an empty Bundle, so later getString
        // lookups return null.
        if (remoteMessage.getData().size() > 0)
        {
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet())
                bundle.putString(entry.getKey(), entry.getValue());
        }

        return bundle;
    }

    public NotificationCompat.Builder buildNotification(String title, String body, PendingIntent intent)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);

        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(intent);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();

        // Big-text style lets long bodies expand past the single collapsed line.
        builder.setStyle(bigText.bigText(body));

        // Auto-cancel removes the notification when tapped. The sound and vibrate defaults govern
        // before API 26; from then on the channel decides.
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        return builder;
    }

    public void showNotification(int id, NotificationCompat.Builder notification)
    {
        // Posting again with an id already in use replaces that notification.
        getNotificationManager().notify(id, notification.build());
    }
}
