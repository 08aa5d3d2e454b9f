package com.norteria.jou

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import com.norteria.common.util.Constants
import com.norteria.data.net.ServiceGenerator
import com.norteria.jou.TestSupport.signIn
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.DetailImageActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ImageTest : AppTest() {

    /** In an open consultation, tapping its image attachment shows the image, from the server, full screen. */
    @Test
    fun tappingAnImageAttachmentShowsItFullScreen() {
        val index = signIn()
        val png = png(6, 4)
        val upload = ServiceGenerator.tebcallService.uploadFile(listOf(
            MultipartBody.Part.createFormData("file", "xray.png", RequestBody.create(MediaType.parse("image/png"), png)),
            MultipartBody.Part.createFormData("entity", "6")
        )).blockingFirst().message
        PushSupport.newConsultation("عکس رادیولوژی", attachment = upload)

        index.findViewById<View>(R.id.navigation_consultion).performClick()
        waitFor { index.findViewById<RecyclerView>(R.id.rcvConsultion)?.childCount ?: 0 > 0 }
        index.findViewById<RecyclerView>(R.id.rcvConsultion).getChildAt(0).performClick()
        waitFor { index.findViewById<View>(R.id.imvMyAttach)?.isShown == true }
        index.findViewById<View>(R.id.imvMyAttach).performClick()

        val started = shadowOf(index).nextStartedActivity
        assertEquals(DetailImageActivity::class.java.name, started.component!!.className)
        assertEquals(Constants.FILE_URL_TEBCAL + upload, started.getStringExtra(Constants.ARG_USER_SELECT_IMAGE))
        waitFor { shownWidth(started) == 6 }
    }

    /** An image the user picked from the device (a path, not a URL) is shown from its file. */
    @Test
    fun aLocalImageIsShownFromItsFile() {
        val file = File(TestSupport.app.cacheDir, "picked.png").apply { writeBytes(png(5, 3)) }
        val intent = Intent(TestSupport.app, DetailImageActivity::class.java).putExtra(Constants.ARG_USER_SELECT_IMAGE, file.path)
        waitFor { shownWidth(intent) == 5 }
    }

    private fun png(width: Int, height: Int) =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    private var viewer: DetailImageActivity? = null

    /**
     * The width of the picture the viewer started by [intent] shows (the viewer is started once);
     * the clock moves on meanwhile, as Picasso hands over its results in batches a moment apart.
     */
    private fun shownWidth(intent: Intent): Int? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val activity = viewer ?: Robolectric.buildActivity(DetailImageActivity::class.java, intent).setup().get().also { viewer = it }
        return (activity.findViewById<PhotoView>(R.id.photoViewer).drawable as? BitmapDrawable)?.bitmap?.width
    }
}
