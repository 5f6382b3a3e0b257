/*
 * Shows a bottom banner driven by the Updater state flow, and lets the user start, retry or hide
 * an update from it. The composable maps each Updater.State to the update it concerns, then uses
 * that update and a per-version dismissal to decide visibility. The title, subtitle and controls
 * also depend on the state. The update button goes through start(), which checks
 * Updater.canInstall first. If that check fails, start() raises the local askPermission flag,
 * which opens a dialog that leads to the install-permission settings screen. Otherwise start()
 * launches downloadAndInstall in this composition's coroutine scope.
 */
package com.pelbetec.app.update

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelbetec.app.ui.Coral
import com.pelbetec.app.ui.CoralDeep
import com.pelbetec.app.ui.GlassSurface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Balk die in beeld schuift wanneer er een update is. Kies je "Bijwerken" dan
 * wordt de update gedownload terwijl er een voortgangsbalk meeloopt, en daarna
 * geïnstalleerd.
 */
@Composable
fun UpdateBanner(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // This scope is cancelled when UpdateBanner leaves the composition, so a download launched
    // from it stops if the banner is removed.
    val scope = rememberCoroutineScope()
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED. A state
    // change made while the app is in the background is picked up on return, as the dialog text
    // expects.
    val state by Updater.state.collectAsStateWithLifecycle()

    // Versie die deze sessie is weggetikt.
    var dismissed by remember { mutableStateOf<Int?>(null) }
    // Set only by start() when installing is not allowed. It is cleared by every dialog button and
    // by dismissing the dialog.
    var askPermission by remember { mutableStateOf(false) }

    // De update waarvan we nu iets laten zien (ook tijdens download/install).
    val update = when (val s = state) {
        is Updater.State.Available -> s.update
        is Updater.State.Downloading -> s.update
        is Updater.State.Installing -> s.update
        is Updater.State.Failed -> s.update
        // Idle is the only state without an update, so the banner hides whenever the updater is
        // idle.
        Updater.State.Idle -> null
    }
    // Dismissal is keyed to versionCode, so it hides only that version. For example, after
    // dismissing 42, an Available state for 43 makes the banner slide back in. Both flags use
    // plain remember, so they reset when the composable is recreated.
    val visible = update != null && dismissed != update.versionCode

    // Offsets of { it } move the content by its full height, so the banner slides in from below
    // its resting place and back out the same way.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { it }) + fadeOut(),
    ) {
        GlassSurface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp)) {
            Column(modifier = Modifier.padding(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(42.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(Brush.linearGradient(listOf(Coral, CoralDeep))),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            Icons.Rounded.SystemUpdate,
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier.size(22.dp),
                        )
                    }
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 12.dp),
                    ) {
                        // Failed and the busy states get their own titles. Available, and any
                        // other state, falls to the default "new version" title.
                        Text(
                            text = when (state) {
                                is Updater.State.Downloading -> "Versie ${update?.versionName} downloaden…"
                                is Updater.State.Installing -> "Installeren…"
                                is Updater.State.Failed -> "Bijwerken lukte niet"
                                else -> "Nieuwe versie ${update?.versionName}"
                            },
                            style = MaterialTheme.typography.titleSmall,
                        )
                        // The subtitle takes the first value that is present: the failure message
                        // if the state is Failed, then the release notes, then the fixed fallback
                        // text.
                        Text(
                            text = (state as? Updater.State.Failed)?.message
                                ?: update?.notes
                                ?: "Verbeteringen en nieuwe functies",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }

                    // While downloading or installing, the close and update buttons are replaced
                    // by a spinner. During that time the banner can neither be dismissed nor start
                    // a second download.
                    val busy = state is Updater.State.Downloading || state is Updater.State.Installing
                    if (!busy) {
                        // Stores the shown version, which turns visible false and plays the exit
                        // animation. The updater state itself is left unchanged.
                        IconButton(onClick = { dismissed = update?.versionCode }) {
                            Icon(
                                Icons.Rounded.Close,
                                contentDescription = "Niet nu",
                                modifier = Modifier.size(20.dp),
                            )
                        }
                        // Retry after a failure uses this same path. The permission check
                        // therefore runs again before each attempt.
                        Button(
                            onClick = { start(update, context, scope) { askPermission = true } },
                            shape = CircleShape,
                            modifier = Modifier.height(40.dp),
                        ) {
                            // Only the label changes for Failed. The Failed state still carries
                            // its update, so start() receives a non-null value.
                            Text(if (state is Updater.State.Failed) "Opnieuw" else "Bijwerken")
                        }
                    } else {
                        CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
                    }
                }

                // Voortgangsbalk tijdens het downloaden.
                (state as? Updater.State.Downloading)?.let { dl ->
                    LinearProgressIndicator(
                        progress = { dl.progress },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp)
                            .height(5.dp),
                        strokeCap = StrokeCap.Round,
                    )
                }
            }
        }
    }

    // Rendered outside AnimatedVisibility, so the dialog can appear even if the banner is
    // animating out.
    if (askPermission) {
        AlertDialog(
            onDismissRequest = { askPermission = false },
            title = { Text("Sta installaties toe") },
            text = {
                Text(
                    "Om deze update zelf te installeren heeft Travel Reels toestemming nodig voor " +
                        "‘Apps installeren vanuit deze bron’. Schakel die in en kom daarna terug — " +
                        "dan wordt de update vanzelf verder afgerond.",
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    askPermission = false
                    context.startActivity(Updater.permissionIntent(context))
                }) { Text("Instellingen") }
            },
            dismissButton = {
                TextButton(onClick = { askPermission = false }) { Text("Later") }
            },
            shape = RoundedCornerShape(28.dp),
        )
    }
}

/**
 * Begins an update only when there is one and installing is currently allowed. A null update
 * returns immediately. If Updater.canInstall reports false, onNeedPermission is called and nothing
 * is downloaded. Otherwise downloadAndInstall runs in the caller's scope, and its progress reaches
 * the UI only through Updater.state.
 */
private fun start(
    update: AppUpdate?,
    context: Context,
    scope: CoroutineScope,
    onNeedPermission: () -> Unit,
) {
    update ?: return
    // Checked before any download, so no data is fetched while the settings permission is still
    // missing.
    if (!Updater.canInstall(context)) {
        onNeedPermission()
        return
    }
    // Fire-and-forget: the launched job is not kept. Failures are expected to show up as a Failed
    // state rather than being handled here.
    scope.launch { Updater.downloadAndInstall(context, update) }
}
