package com.norteria.jou

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.norteria.common.util.Constants
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.GetRefIdRequest
import com.norteria.data.request.PApplyMedicalAdviceRequest
import com.norteria.data.request.PEditMedicalAdviceRequest
import com.norteria.jou.TestSupport.app
import com.norteria.jou.TestSupport.signIn
import com.norteria.jou.TestSupport.texts
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.activity.LoginActivity
import com.norteria.jou.fragment.ConsultionDetailFragment
import com.norteria.jou.service.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {

    /** A message of each type posts a notification on the app's channel; its tap opens the type's screen with the message's id. */
    @Test
    fun eachTypeOfMessageOpensItsScreenWithItsId() {
        signIn()
        PushSupport.open(PushSupport.push("type" to "news")!!, R.id.navigation_home)
        val consultation = PushSupport.newConsultation("سردرد", attachment = null)
        for ((type, id, destination, key) in listOf(
            listOf("medic", 4242, R.id.doctorDetailFragment, Constants.ARG_DOCTOR_ID_SELECTED),
            listOf("article", 4343, R.id.articleDetailFragment, "ID"),
            listOf("consultation", consultation, R.id.navigation_consultion_detail, "consultionId")
        )) {
            val opened = PushSupport.open(PushSupport.push("type" to type as String, "id" to id.toString())!!, destination as Int)
            assertEquals(id, opened.arguments!!.getInt(key as String))
        }
    }

    /** On a device where no one is signed in (role "6"), a message's notification opens the login screen. */
    @Test
    fun withoutRoleTheNotificationOpensLogin() {
        val tap = shadowOf(PushSupport.push("type" to "consultation", "id" to "5")!!.contentIntent).savedIntent
        assertEquals(LoginActivity::class.java.name, tap.component!!.className)
    }

    /** With the consultation open, a message for it reloads its conversation and posts nothing. */
    @Test
    fun aMessageForTheOpenConsultationReloadsItsConversation() {
        signIn()
        val id = PushSupport.newConsultation("سرفه های شبانه", attachment = null)
        val detail = PushSupport.open(PushSupport.push("type" to "consultation", "id" to "$id")!!, R.id.navigation_consultion_detail)
        waitFor { texts(detail.requireView()).contains("سرفه های شبانه") }

        ServiceGenerator.tebcallService.editMedicalAdvice(
            Gson().toJson(PEditMedicalAdviceRequest("$id", content = "سرفه های شبانه و تب")), "{}", ""
        ).blockingFirst()
        PushSupport.notifications.cancelAll()
        assertNull(PushSupport.push("type" to "consultation", "id" to "$id"))
        waitFor { texts(detail.requireView()).contains("سرفه های شبانه و تب") }
    }
}

/** Pushes handed to the app as the push service would, and a consultation to push about. */
object PushSupport {
    val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Hands a message with a notification part and [data] to the app's service; returns the notification posted, if any. */
    fun push(vararg data: Pair<String, String>): Notification? {
        val extras = Bundle().apply {
            putString("from", "/topics/all")
            putString("gcm.notification.title", "طب کال")
            data.forEach { putString(it.first, it.second) }
        }
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(extras))
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(notifications).allNotifications.singleOrNull() ?: return null
        assertEquals(app.getString(R.string.default_notification_channel_id), posted.channelId)
        assertEquals(posted, shadowOf(notifications).getNotification(0))
        return posted
    }

    /** Taps [notification]: the screen it opens must be [destination]; returns that screen's fragment. */
    fun open(notification: Notification, destination: Int): Fragment {
        val tap: Intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(IndexActivity::class.java.name, tap.component!!.className)
        val index = Robolectric.buildActivity(IndexActivity::class.java, tap).setup().get()
        val host = index.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        waitFor { host.navController.currentDestination?.id == destination }
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** A consultation of the signed-in patient (category 11, general doctor, paid from his credit), with an optional [attachment] id. */
    fun newConsultation(content: String, attachment: String?): Int {
        val service = ServiceGenerator.tebcallService
        val gson = Gson()
        TestSupport.completePayment(service.getRefID(gson.toJson(GetRefIdRequest("500000"))).blockingFirst().message)
        val p = PApplyMedicalAdviceRequest(categoryId = "11", content = content, attachments = attachment ?: "", ref_id = "")
        return service.applyMedicalAdvice(gson.toJson(p), "{}", "").blockingFirst().message.id
    }
}
