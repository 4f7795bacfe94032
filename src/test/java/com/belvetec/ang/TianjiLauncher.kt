/*
 * After launch, selects each bottom-nav tab in turn and lets the main looper run 100 ms. It then
 * prints the tab's visible texts depth first and draws the decor view into a PNG. Native graphics
 * mode makes the draw produce real pixels. The file path is relative to the working folder, and
 * outputStream throws if target is missing.
 */
package com.belvetec.ang

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as its users run it (README): the server stand-in, then TianjiHomeActivity under
 * Robolectric. Prints each tab's visible texts and saves target/screen-<tab>.png. Not a test: the
 * default test run leaves it out, `-Dtest=TianjiLauncher` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TianjiLauncher : ServerTest() {
    @Test
    fun startApp() {
        val activity = launch()
        listOf(R.id.nav_accel to "accel", R.id.nav_lines to "lines", R.id.nav_recommend to "recommend", R.id.nav_profile to "profile")
            .forEach { (id, name) ->
                activity.nav().selectedItemId = id
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                val root = activity.window.decorView
                println("== $name")
                printTexts(root)
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File("target/screen-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
    }

    private fun printTexts(view: View) {
        // isShown is false under any hidden ancestor, so a hidden container skips its whole
        // subtree.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
