/*
 * Draws the submit button's content: a small spinner while a request is busy, otherwise a label
 * chosen by login or register mode.
 */
package com.pelbetec.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * busy is a plain Boolean fixed per instance, so it only changes when the caller rebuilds this.
 * register is observed state.
 */
private class EmailSheetSubmitLabel(private val busy: Boolean, private val register: MutableState<Boolean>) {

    /**
     * The RowScope receiver limits calls to row content, such as a button body.
     */
    @Composable
    operator fun RowScope.invoke() {
        if (busy) {
            // The 20dp size with a 2dp stroke keeps the spinner small. onPrimary gives contrast on
            // a primary-coloured button.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                if (register.value) "Account maken" else "Inloggen",
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
