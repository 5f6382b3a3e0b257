/*
 * Draws the fixed label as a Material 3 Text inside the row it is given.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class StatusCardLabelContent(
    private val label: String,
) {

@Composable
operator fun invoke(scope: RowScope) {
    Text(label)
}

}
