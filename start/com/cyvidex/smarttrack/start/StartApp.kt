// The start: runs the app's launcher, SplashActivity, in Robolectric with the server stand-in,
// prints the screen it settles on and saves a picture of it to target/screen.png.
package com.cyvidex.smarttrack.start

import android.graphics.Bitmap
import android.graphics.Canvas
import com.cyvidex.smarttrack.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // Five seconds lets the splash delay pass before the screen is read.
        val host = Host().launch(SplashActivity::class.java).settle(Duration.ofSeconds(5))
        try {
            val view = host.activity.window.decorView
            println("Screen: " + host.activity.javaClass.simpleName)
            host.texts().forEach { println("  " + it) }
            // createBitmap throws if the settled layout has zero width or height.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The target folder must already exist, or opening the stream throws.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: target/screen.png")
        } finally {
            // Frees the server's port even when drawing or saving fails.
            host.stop()
        }
    }
}
