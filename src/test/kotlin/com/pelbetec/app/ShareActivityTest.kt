/*
 * Sends ShareActivity a plain-text ACTION_SEND intent carrying a video link, as a share from
 * another app would. With no home lab started and no session signed in, the sheet must say "Niet
 * ingelogd".
 */
package com.pelbetec.app

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ShareActivityTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * An explicit intent, so it reaches ShareActivity without any intent resolution.
     */
    private fun share(text: String) = Intent(ApplicationProvider.getApplicationContext(), ShareActivity::class.java)
        .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    @Test
    fun withoutASessionTheSheetSaysSignInFirst() {
        ActivityScenario.launch<ShareActivity>(share("https://youtu.be/abc123")).use {
            compose.onNodeWithText("Niet ingelogd").assertExists()
        }
    }
}
