/*
 * Lets a signed-in account pick its permanent display name. nameHint normalises and checks the
 * typed text, and ChooseNameScreen uses the result both to show feedback and to gate submission.
 * Submitting takes two steps: the button or keyboard Done key only sets confirm, and the
 * AlertDialog that appears calls submit(). submit() sends the cleaned name to TravelServer off the
 * main thread and hands the returned value to Session.update. The busy flag is shared across the
 * screen: it disables the button, shows the progress label and hides the sign-out link while the
 * request runs.
 */
package com.pelbetec.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.pelbetec.app.Account
import com.pelbetec.app.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.pelbetec.app.Prefs
import com.pelbetec.app.analysis.TravelServer

/**
 * Returns null both for a valid name and for an empty one, so callers must check length
 * themselves. Leading and trailing whitespace is trimmed and inner runs are collapsed, so "  Jan
 * de Vries " is checked as "Jan de Vries" (12 chars, accepted). "J" gets the minimum-length text,
 * and "-Jan" fails the pattern because the first character must be a letter or combining mark.
 */
private fun nameHint(name: String): String? {
    val n = name.trim().replace(Regex("\\s+"), " ")
    if (n.isEmpty()) return null
    if (n.length < 2) return "Minstens 2 tekens"
    if (n.length > 30) return "Maximaal 30 tekens"
    if (!Regex("^[\\p{L}\\p{M}][\\p{L}\\p{M} '’.\\-]*$").matches(n)) {
        return "Alleen letters, spaties, - of '"
    }
    return null
}

@Composable
fun ChooseNameScreen(account: Account) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var name by remember {
        // nameHint alone accepts "", so the length check is what stops an empty account name from
        // being treated as a valid prefill; any name that fails the rules starts the field empty.
        mutableStateOf(account.name.takeIf { nameHint(it) == null && it.length >= 2 } ?: "")
    }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var confirm by remember { mutableStateOf(false) }

    // Recomputed on every recomposition from the raw field text. clean is what the counter shows,
    // what the dialog title shows and what is sent to the server.
    val clean = name.trim().replace(Regex("\\s+"), " ")
    val hint = nameHint(name)
    // The length check covers the empty case that nameHint lets through; busy blocks a second
    // submit while one is in flight.
    val canSubmit = !busy && clean.length >= 2 && hint == null

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Coral.copy(alpha = 0.22f),
                        MaterialTheme.colorScheme.background,
                        MaterialTheme.colorScheme.background,
                    )
                )
            )
    ) {
        // Scroll plus the status-bar, navigation-bar and IME insets let the content move clear of
        // the keyboard when the field is focused.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .statusBarsPadding()
                .navigationBarsPadding()
                .imePadding()
                .padding(horizontal = 24.dp)
        ) {
            Box(Modifier.height(56.dp))
            Box(
                modifier = Modifier.size(88.dp).align(Alignment.CenterHorizontally),
                contentAlignment = Alignment.Center,
            ) {
                // The avatar appears as soon as there is any non-blank text; until then a gradient
                // circle with a person icon holds the same 88dp slot.
                if (clean.isNotEmpty()) {
                    Avatar(clean, 88.dp, account.id, account.avatar)
                } else {
                    Box(
                        modifier = Modifier
                            .size(88.dp)
                            .background(Brush.linearGradient(listOf(Coral, CoralDeep)), CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.Rounded.Person, null, Modifier.size(42.dp), tint = Color.White)
                    }
                }
            }

            Text("Hoe mogen we je noemen?", modifier = Modifier.padding(top = 28.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium)
            Text(
                "Je vrienden zien deze naam bij je reiskaart en je plekken. " +
                    "Kies hem goed: je kan hem later niet meer wijzigen.",
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )

            OutlinedTextField(
                value = name,
                onValueChange = { new -> if (new.length <= 30) { name = new; error = null } },
                singleLine = true,
                shape = RoundedCornerShape(20.dp),
                placeholder = { Text("bijv. Jana") },
                supportingText = {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // A server error takes priority over the local hint, which takes priority
                        // over the default help text. The counter counts clean, so it can read
                        // lower than the number of typed characters.
                        Text(error ?: hint ?: "Letters en spaties, 2 tot 30 tekens")
                        Text("${clean.length}/30")
                    }
                },
                isError = error != null || hint != null,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = {
                    if (canSubmit) confirm = true
                }),
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.surface,
                    unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                    unfocusedBorderColor = Color.Transparent,
                ),
            )

            Box(Modifier.height(32.dp))
            Button(
                onClick = { confirm = true }, enabled = canSubmit,
                shape = CircleShape,
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp).height(56.dp),
            ) {
                if (busy) {
                    CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
                    Spacer(Modifier.width(10.dp))
                    Text("Opslaan…", fontWeight = FontWeight.SemiBold)
                } else {
                    Text("Doorgaan", Modifier.weight(1f), maxLines = 1,
                        fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelSmall)
                }
            }

            // While a save is running, the sign-out link fades out so the user cannot sign out
            // mid-request.
            AnimatedVisibility(
                visible = !busy,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                TextButton(onClick = { scope.launch { Session.signOut() } }) { Text("Uitloggen") }
            }
        }
    }

    // Called only from the dialog's confirm button. Setting confirm to false closes the dialog,
    // busy locks the form, and clearing error removes any earlier failure text before the new
    // attempt.
    fun submit() {
        confirm = false; busy = true; error = null
        scope.launch {
            // The request runs on the IO dispatcher; the code after withContext resumes in the
            // composition's scope, where the state below is updated.
            val result = withContext(Dispatchers.IO) {
                // Any throw, including the server's message on a non-ok reply, becomes a failure
                // instead of crashing.
                runCatching { TravelServer(Prefs.serverUrl(context)).chooseName(clean) }
            }
            // busy is reset before the result is inspected, so after a failure the button is
            // enabled again and the user can retry.
            busy = false
            // On success the returned value replaces the session data via Session.update. On
            // failure the thrown message is shown under the field, with a fixed fallback when the
            // exception has no message.
            result.onSuccess { Session.update(it) }
                .onFailure { error = it.message ?: "Home lab niet bereikbaar. Probeer het opnieuw." }
        }
    }

    // Shown while confirm is true. Dismissing the dialog or choosing "Nee, aanpassen" only clears
    // confirm and keeps the typed name. The title quotes clean, so the user confirms exactly the
    // normalised text that will be sent.
    if (confirm) {
        AlertDialog(
            onDismissRequest = { confirm = false },
            confirmButton = { TextButton(onClick = { submit() }) { Text("Ja, dat is mijn naam") } },
            dismissButton = { TextButton(onClick = { confirm = false }) { Text("Nee, aanpassen") } },
            title = { Text("\"$clean\"?") },
            text = {
                Text("Klopt de spelling helemaal? Je kan je naam later niet meer wijzigen, " +
                    "ook een beheerder kan dat niet.")
            },
            shape = RoundedCornerShape(28.dp),
        )
    }
}
