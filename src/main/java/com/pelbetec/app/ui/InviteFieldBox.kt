/*
 * Lays out an invite-code field with a faded sample code behind it while the entered code is
 * empty.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

private class InviteFieldBox(private val code: String) {

    @Composable
    operator fun invoke(inner: @Composable () -> Unit) {
        Box(contentAlignment = Alignment.TopStart) {
            // The hint only shows for an empty string. Any typed character removes it.
            if (code.isEmpty()) {
                Text(
                    "ABC123",
                    color = Color.White.copy(alpha = 0.3f),
                    letterSpacing = 4.sp,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // Drawn after the hint, so Box stacks the real field on top of the hint.
            inner()
        }
    }
}
