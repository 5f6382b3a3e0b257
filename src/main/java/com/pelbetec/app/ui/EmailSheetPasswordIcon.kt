/*
 * Picks the show or hide password icon from a shared boolean state, with a content description
 * that follows the same state.
 */
package com.pelbetec.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Holds the MutableState rather than its value, so reading it during composition makes this icon
 * recompose whenever the flag flips.
 */
internal class EmailSheetPasswordIcon(private val showPw: MutableState<Boolean>) {

    @Composable
    operator fun invoke() {
        // When the password is visible, the icon and the label "Verbergen" offer hiding it.
        // Otherwise they offer showing it.
        Icon(
            if (showPw.value) {
                Icons.Rounded.VisibilityOff
            } else {
                Icons.Rounded.Visibility
            },
            if (showPw.value) "Verbergen" else "Tonen",
        )
    }
}
