package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain stand-in for Firebase's messaging service (stubs/): a Service whose onMessageReceived the
 * host calls with a push.
 */
public class FirebaseMessagingService extends Service {
    /**
     * Unlike Firebase's service, nothing here receives pushes itself.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
