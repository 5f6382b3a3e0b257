/*
 * Launches MainActivity and checks the login screen's texts, with no session expected. It waits up
 * to ten seconds for the first text to appear before it asserts that the second one exists.
 */
package com.pelbetec.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheLoginScreenWithoutASession() {
        compose.waitUntil(10_000) {
            compose.onAllNodes(androidx.compose.ui.test.hasText("Elke droomplek die je online ziet, op één kaart.")).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Je account en reels blijven op je eigen home lab.").assertExists()
    }
}
