package com.norteria.jou

import android.graphics.Bitmap
import android.graphics.Canvas
import com.norteria.jou.TestSupport.shown
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start (README: `mvn -B test -Dtest=AppStart`): the backend stand-in, then the
 * launcher; prints the texts of the first screen and saves its picture. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        println("Backend stand-in at ${TestSupport.backend.url}")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor { shown(activity)?.view != null }
        val root = activity.window.decorView
        println("Screen: ${shown(activity)!!.javaClass.simpleName}")
        TestSupport.texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
