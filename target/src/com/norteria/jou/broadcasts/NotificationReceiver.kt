package com.norteria.jou.broadcasts

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavDeepLinkBuilder
import com.google.firebase.messaging.RemoteMessage
import com.norteria.common.util.Constants
import com.norteria.common.util.PreferenceHelper.customPrefs
import com.norteria.common.util.PreferenceHelper.get
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.activity.LoginActivity
import com.norteria.jou.helper.Consts

/**
 * Posts a notification for the RemoteMessage in the intent extras. A tap opens login when no role
 * is stored, otherwise a deep link inside IndexActivity.
 */
class NotificationReceiver : BroadcastReceiver() {
    companion object {
        const val NOTIFICATION_ACTION = "notificationAction"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val remoteMessage: RemoteMessage? = intent?.getParcelableExtra<RemoteMessage>(Consts.NOTIF_DATA)
        val pref = customPrefs(context!!, "TebcallSharedPref")
        // A missing "role" preference falls back to WHITHOUT_ROLE, which sends the tap to login.
        // The value is also kept in MyApp.role.
        MyApp.role = pref["role", Consts.WHITHOUT_ROLE]!!
        val pendingIntentSec: PendingIntent = if (MyApp.role == Consts.WHITHOUT_ROLE) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT
            )
        } else {
            val b = Bundle()
            // A missing message or "type" falls to the else branch and opens home.
            val dest = when (remoteMessage?.data?.get("type") ?: "") {
                Constants.CONSULTATION_NOTIF_TYPE -> {
                    b.putBoolean(Constants.ARG_CONSULTION_DETAIL_FROM_IDES, false)
                    // For this type and the two below, an absent or non-numeric "id" throws here,
                    // and no notification is posted.
                    b.putInt(
                        "consultionId",
                        remoteMessage?.data?.get("id")!!.toInt()
                    )
                    Log.d("salkdsla", remoteMessage?.data?.get("id")!!)
                    R.id.navigation_consultion_detail
                }
                Constants.MEDIC_NOTIF_TYPE -> {
                    b.putInt(
                        Constants.ARG_DOCTOR_ID_SELECTED,
                        remoteMessage?.data?.get("id")!!.toInt()
                    )
                    Log.d("salkdsla", "medic called")
                    R.id.doctorDetailFragment
                }
                Constants.ARTICLE_NOTIF_TYPE -> {
                    b.putInt("ID", remoteMessage?.data?.get("id")!!.toInt())
                    Log.d("salkdsla", "article called")
                    R.id.articleDetailFragment
                }
                else -> {
                    Log.d("salkdsla", "home called")
                    R.id.navigation_home
                }
            }

            // Opens dest in mobile_navigation hosted by IndexActivity, with b as the destination
            // arguments.
            NavDeepLinkBuilder(context)
                .setComponentName(IndexActivity::class.java)
                .setGraph(R.navigation.mobile_navigation)
                .setDestination(dest)
                .setArguments(b)
                .createPendingIntent()
        }
        val channelId = context.getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(context, channelId).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setSmallIcon(R.drawable.ic_launcher_round)
                setColor(ContextCompat.getColor(context, R.color.white))
            } else {
                setSmallIcon(R.mipmap.ic_launcher_round)
            }

            setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher_round))
            // Without a notification payload the title falls back to "tebcall" and the body to
            // empty.
            setContentTitle(remoteMessage?.notification?.title ?: "tebcall")
            setContentText(remoteMessage?.notification?.body ?: "")
            setAutoCancel(true)
            setSound(defaultSoundUri)
            setContentIntent(pendingIntentSec)
        }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists leaves it unchanged, so running this on
            // every message is harmless.
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed ID 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }
}
