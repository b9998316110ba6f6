// Stand-in for Firebase's FirebaseMessagingService (Firebase Cloud Messaging SDK, not served
// here): a Service that hands each message it is started with to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** The action push messages are delivered with. */
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    /** Called for every message that arrives; subclasses handle it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * A start with the messaging action (or no action) and extras delivers those extras as one
     * message, on the calling thread, then the service stops itself.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null
                && (intent.getAction() == null || ACTION_MESSAGING_EVENT.equals(intent.getAction()))) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
