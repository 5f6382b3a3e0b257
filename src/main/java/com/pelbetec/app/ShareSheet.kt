/*
 * Shows a card pinned to the bottom of the screen that reports what happened to a shared link,
 * driven entirely by the given ShareState. Each state maps to an emoji, a title and a message. A
 * null emoji marks the in-progress state and swaps in a spinner. Two equal-width buttons return
 * control through onDismiss and onOpenApp, and the sheet keeps no state of its own.
 */
package com.pelbetec.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable

/** The confirmation sheet over the sharing app: what happened to the shared link, and two ways out. */
@Composable
fun ShareSheet(state: ShareState, onDismiss: () -> Unit, onOpenApp: () -> Unit) {
    // The when is an expression destructured into three values, so it must cover every ShareState;
    // adding a state will not compile until it is mapped here. Only SAVING gives a null emoji,
    // which the check further down relies on.
    val (emoji, title, text) = when (state) {
        ShareState.SAVING -> Triple(null, "Bewaren…", "Even geduld.")
        ShareState.SAVED -> Triple("📍", "Bewaard", "We zoeken uit waar het is en zetten het op je kaart.")
        ShareState.DUPLICATE -> Triple("🎬", "Al bewaard", "Deze video staat al in je collectie.")
        ShareState.NO_LINK -> Triple("🔗", "Geen link gevonden", "Deel een video-link van Instagram, Facebook, YouTube of TikTok.")
        ShareState.NOT_LOGGED_IN -> Triple("🔒", "Niet ingelogd", "Open Travel Reels en log in om video's te bewaren.")
    }
    // Filling the screen and aligning content to BottomCenter makes the card sit at the bottom
    // edge like a sheet.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // navigationBarsPadding keeps the card above the system navigation bar, and the 12dp
        // padding leaves a margin on every side.
        Surface(
            Modifier.fillMaxWidth().padding(12.dp).navigationBarsPadding(),
            shape = RoundedCornerShape(28.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 12.dp,
        ) {
            Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // A null emoji means saving is still running, so a 40dp spinner takes the emoji's
                // place.
                if (emoji == null) CircularProgressIndicator(Modifier.size(40.dp)) else Text(emoji, fontSize = 40.sp)
                Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp))
                Text(
                    text,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 6.dp),
                )
                // Giving both buttons weight(1f) splits the row's width equally, after the 12dp
                // gap between them.
                Row(Modifier.fillMaxWidth().padding(top = 20.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Both buttons are shown in every state, including while saving.
                    OutlinedButton(onClick = onDismiss, shape = CircleShape, modifier = Modifier.weight(1f)) { Text("Sluiten") }
                    Button(onClick = onOpenApp, shape = CircleShape, modifier = Modifier.weight(1f)) { Text("Open app") }
                }
            }
        }
    }
}
