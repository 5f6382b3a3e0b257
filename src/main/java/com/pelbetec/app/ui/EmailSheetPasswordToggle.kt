/*
 * Wraps the password icon in a button that inverts the shared visibility flag on each tap.
 */
package com.pelbetec.app.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class EmailSheetPasswordToggle(private val showPw: MutableState<Boolean>) {

    @Composable
    operator fun invoke() {
        // The icon reads the same MutableState this lambda writes, so a tap updates the icon on
        // the next recomposition.
        IconButton(onClick = { showPw.value = !showPw.value }) {
            EmailSheetPasswordIcon(showPw)()
        }
    }
}
