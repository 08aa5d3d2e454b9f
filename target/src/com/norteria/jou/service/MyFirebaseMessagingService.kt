package com.norteria.jou.service

import android.content.Intent
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norteria.jou.broadcasts.NotificationReceiver
import com.norteria.jou.helper.Consts

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String?) {
        Log.d(TAG, "Refreshed token: $token")

        sendRegistrationToServer(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        Log.d(TAG, "From: ${remoteMessage?.from}")
        // The broadcast is sent before the notification check, so every message is forwarded,
        // including data-only ones and a null one.
        sendNotification(remoteMessage)
        // Check if message contains a notification payload.
        remoteMessage?.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }

    }

    private fun scheduleJob() {
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    private fun sendRegistrationToServer(token: String?) {

    }

    /**
     * The intent names NotificationReceiver directly and carries the whole RemoteMessage under
     * Consts.NOTIF_DATA; the action and category travel with it.
     */
    private fun sendNotification(remoteMessage: RemoteMessage?) {
        val intent = Intent(this, NotificationReceiver::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.action = "notificationAction"
        intent.putExtra(Consts.NOTIF_DATA, remoteMessage)
        sendBroadcast(intent)

    }

    companion object {

        private const val TAG = "MyFirebaseMsgService"
    }
}
