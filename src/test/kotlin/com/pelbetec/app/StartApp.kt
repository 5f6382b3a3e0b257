/*
 * Starts the home lab through HomeLab, launches MainActivity against it and saves a PNG of what
 * the first screen draws. The lab rule wraps the compose rule, so the server setting points at the
 * lab before the activity reads it.
 */
package com.pelbetec.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not a test): the home-lab stand-in on 127.0.0.1, MainActivity with
 * the server setting pointed at it, and a screenshot of the first screen in target/screenshot.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private val lab = HomeLab()
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)

    @Test
    fun start() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForIdle()
            // A fixed pause between two idle waits gives the first screen time for work that
            // Compose's idling does not cover.
            Thread.sleep(1500)
            compose.waitForIdle()
            scenario.onActivity { activity ->
                val root = activity.window.decorView
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                // Drawing the decor view into an ARGB_8888 bitmap gives real pixels only in the
                // NATIVE graphics mode set on the class.
                root.draw(Canvas(bitmap))
                // The path is relative to the test's working directory, and target must already
                // exist there or opening the stream throws.
                File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        println("Screenshot of the first screen: target/screenshot.png (home lab was ${lab.url})")
    }
}
