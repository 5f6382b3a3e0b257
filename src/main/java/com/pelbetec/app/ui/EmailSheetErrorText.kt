/*
 * Renders an optional error message in the theme's error colour with 8dp of space below it, for
 * use inside an AnimatedVisibility block.
 */
package com.pelbetec.app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The error is fixed at construction, so a new message needs a new instance.
 */
private class EmailSheetErrorText(private val error: String?) {

    /**
     * Because this extends AnimatedVisibilityScope, it can only be called from AnimatedVisibility
     * content. A null error draws empty text.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Text(
            text = error ?: "",
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(bottom = 8.dp),
        )
    }
}
