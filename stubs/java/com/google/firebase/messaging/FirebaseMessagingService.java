// Stand-in for firebase-messaging's FirebaseMessagingService (Google's push service is not used here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives what the push service delivers, as it would: a started intent with the action
 * {@link #ACTION_MESSAGING_EVENT} and the message's extras (see {@link RemoteMessage}) becomes an
 * {@link #onMessageReceived} call; one with {@link #ACTION_NEW_TOKEN} and a "token" extra becomes
 * {@link #onNewToken}. Both run on a background thread, one intent at a time; the service stops
 * itself when the last started intent is handled.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** A message has arrived. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** The push service gave this app instance a new token. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                    onMessageReceived(new RemoteMessage(intent.getExtras() != null ? intent.getExtras() : new Bundle()));
                } else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
                    onNewToken(intent.getStringExtra("token"));
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
