package com.norteria.jou.service

import android.content.Intent
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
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
     * The intent carries the whole RemoteMessage under Consts.NOTIF_DATA and is ordered by the
     * receivers' priority inside this app: an open consultation's receiver (priority 2) takes it
     * first, otherwise NotificationReceiver posts it.
     */
    private fun sendNotification(remoteMessage: RemoteMessage?) {
        val intent = Intent().setPackage(packageName)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.action = "notificationAction"
        intent.putExtra(Consts.NOTIF_DATA, remoteMessage)
        sendOrderedBroadcast(intent, null)

    }

    companion object {

        private const val TAG = "MyFirebaseMsgService"
    }
}
