package com.pelbetec.app.signin

import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.pelbetec.app.HomeLab
import com.pelbetec.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J2 with Google and Facebook set up on the home lab: the buttons run the real SDK paths. */
@RunWith(AndroidJUnit4::class)
class SocialLoginTest {
    private val lab = HomeLab("--google-client-id", "test.apps.googleusercontent.com",
        "--facebook-app-id", "1234567890", "--facebook-client-token", "cafebabe")
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(lab).around(compose)

    private fun nodes(text: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes()

    @Test
    fun j2_facebookErrorReachesTheScreenAndGoogleAsksCredentialManager() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(10_000) { nodes("Doorgaan met Facebook").isNotEmpty() }
            compose.onNodeWithText("Doorgaan met Facebook").performClick()
            compose.waitForIdle()
            assertEquals("1234567890", FacebookSdk.getApplicationId())
            lateinit var login: Intent
            scenario.onActivity { login = shadowOf(it).nextStartedActivityForResult.intent }
            assertEquals(FacebookActivity::class.java.name, login.component?.className)
            // Run Facebook's own login activity. It can't log in here (Robolectric grants no
            // INTERNET permission, so its WebView login stops at once) and returns its error,
            // which has to come back through the app's CallbackManager onto the login screen.
            val facebook = Robolectric.buildActivity(FacebookActivity::class.java, login)
            shadowOf(facebook.get()).setCallingActivity(ComponentName(lab.context, MainActivity::class.java))
            facebook.setup()
            compose.waitUntil(10_000) { facebook.get().isFinishing }
            val result = shadowOf(facebook.get())
            scenario.onActivity { shadowOf(it).receiveResult(login, result.resultCode, result.resultIntent) }
            compose.waitUntil(5_000) { nodes("WebView login requires INTERNET permission", true).isNotEmpty() }

            // Google goes to Credential Manager, which never answers here: the button just spins
            // (its "G" mark gives way to the spinner) and the earlier error is cleared.
            compose.onNodeWithText("Doorgaan met Google").performClick()
            compose.waitUntil(5_000) { nodes("G").isEmpty() }
            assertEquals(0, nodes("INTERNET permission", true).size)
        }
    }
}
