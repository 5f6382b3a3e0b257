/*
 * Renders the sign-in screen and connects each provider button to AuthViewModel. LoginScreen reads
 * the model's state flow and uses state.reachable to choose the middle section: a spinner while
 * the value is null, a retry card when it is false, and the provider buttons when it is true.
 * Google and email call the model directly. Facebook goes through FacebookHook, which is composed
 * only when the config carries both Facebook values, and it hands a launch closure back into
 * LoginScreen's state. Two local flags open the email bottom sheet and the server dialog, whose
 * results go back through model.email and model.setServer.
 */
package com.pelbetec.app.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Flight
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material.icons.rounded.WifiOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.pelbetec.app.Prefs
import com.pelbetec.app.auth.SocialLogin

/**
 * Base colour of the screen; the vertical gradient in LoginScreen fades from a purple tint into
 * this colour for its lower two thirds.
 */
private val Night = Color(0xFF070B14)
/**
 * Container colour of the Facebook provider button.
 */
private val FacebookBlue = Color(0xFF1877F2)

/**
 * Stateless apart from two UI flags; everything else comes from model.state, so recreating the
 * screen rebuilds it from the view model.
 */
@Composable
fun LoginScreen(model: AuthViewModel = viewModel()) {
    // Collects only while the lifecycle is at least started, so a backgrounded screen does not
    // recompose on state changes.
    val state by model.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // True while the email bottom sheet is shown; the sheet's own form state lives only as long as
    // this stays true.
    var showEmail by remember { mutableStateOf(false) }
    // True while the server URL dialog is shown.
    var showServer by remember { mutableStateOf(false) }

    // Facebook's SDK returns through the CallbackManager-managed Activity contract; keep
    // its launcher lifecycle in one place and expose a simple "login now" closure upward.
    var facebookLogin by remember { mutableStateOf<(() -> Unit)?>(null) }
    // Both lets must succeed, so FacebookHook is composed only when the config has an app id and a
    // client token. Until then facebookLogin stays null and the Facebook button reports an error
    // instead of launching.
    state.config?.facebookAppId?.let { appId ->
        state.config?.facebookClientToken?.let { clientToken ->
            FacebookHook(
                appId = appId,
                clientToken = clientToken,
                onToken = model::facebook,
                onError = model::showError,
                onLogin = { facebookLogin = it },
            )
        }
    }

    // Full-screen box that layers the animated Backdrop under the content column.
    Box(
        Modifier.fillMaxSize().background(
            Brush.verticalGradient(listOf(Color(0xFF1A1030), Night, Night))
        )
    ) {
        // Drawn first, so it sits behind the column that follows.
        Backdrop()

        // Status and navigation bar padding keep the text and buttons clear of system bars while
        // the backdrop still fills the whole screen.
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()
                .padding(horizontal = 24.dp),
        ) {
            // Weighted spacer that pushes the brand, providers and footer to the bottom of the
            // screen.
            Spacer(Modifier.weight(1f))

            // Brand
            Box(
                Modifier.size(64.dp).clip(RoundedCornerShape(22.dp)).background(
                    Brush.linearGradient(listOf(Color(0xFFFF7A6B), Coral, Color(0xFFC2365C)))
                ),
                contentAlignment = Alignment.Center,
            ) {
                // Null content description: the icon is decorative next to the headline text.
                Icon(Icons.Rounded.Flight, null, tint = Color.White, modifier = Modifier.size(32.dp))
            }
            // Headline copy; its top padding separates it from the brand tile.
            Text(
                "Elke droomplek die je online ziet, op één kaart.",
                color = Color.White, style = MaterialTheme.typography.displaySmall,
                modifier = Modifier.padding(top = 22.dp),
            )
            // Subtitle at reduced alpha under the headline.
            Text(
                "Deel een reel of short, wij zoeken uit waar het is.",
                color = Color.White.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.padding(top = 10.dp),
            )
            // Fixed gap before the reachability-dependent section.
            Spacer(Modifier.height(36.dp))

            // Providers only show once the home lab has answered.
            when (state.reachable) {
                // Reachability not yet known: a fixed 200dp box keeps the layout from jumping
                // while the spinner shows.
                null -> Box(Modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
                    // White spinner so it shows against the dark background.
                    CircularProgressIndicator(color = Color.White)
                }
                // Server did not answer: Retry calls loadConfig again, and the second action only
                // raises the flag that opens ServerDialog.
                false -> Unreachable(
                    onRetry = model::loadConfig,
                    onServer = { showServer = true },
                )
                // Server reachable: show the invite field when required, then the three provider
                // buttons.
                true -> {
                    // Read once so both the invite check and the Google click handler use the same
                    // config snapshot.
                    val config = state.config
                    // A null config gives false here, so the invite field appears only when the
                    // server explicitly reports invite mode.
                    if (config?.signupMode == "invite") {
                        // The field is controlled: it shows state.invite, and every edit goes
                        // through model.setInvite before it shows on screen.
                        InviteField(state.invite, model::setInvite)
                        // Gap between the invite pill and the provider buttons, added only when
                        // the pill is shown.
                        Spacer(Modifier.height(14.dp))
                    }
                    // Stacks the three provider buttons with even 12dp gaps.
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // state.busy holds a provider key; only the button whose key matches shows
                        // a spinner, for example busy == "google" spins only this one.
                        ProviderButton("Doorgaan met Google", state.busy == "google",
                            Color.White, Color(0xFF1F1F1F),
                            leading = { GoogleMark() },
                            onClick = {
                                val clientId = config?.googleClientId
                                if (clientId == null) {
                                    // No Google client id in the config: show an error through the
                                    // model instead of starting a sign-in.
                                    model.showError("Inloggen met Google is nog niet ingesteld op home lab. Gebruik voorlopig e-mail.")
                                } else {
                                    // The client id comes from the config this button was composed
                                    // with; a config that loads later recomposes it.
                                    model.google(GoogleIdTokenLambda(context, clientId))
                                }
                            })
                        // Shows a drawn "f" mark instead of an icon. A click uses the closure that
                        // FacebookHook published, if there is one.
                        ProviderButton("Doorgaan met Facebook", state.busy == "facebook",
                            FacebookBlue, Color.White,
                            leading = {
                                Text("f", fontSize = 24.sp, fontWeight = FontWeight.Bold,
                                    color = Color.White, style = MaterialTheme.typography.headlineMedium)
                            },
                            onClick = {
                                val login = facebookLogin
                                if (login == null) {
                                    // facebookLogin is still null because FacebookHook has not
                                    // been composed, so an error is shown instead.
                                    model.showError("Inloggen met Facebook is nog niet ingesteld op home lab. Gebruik voorlopig e-mail.")
                                } else {
                                    // Starts the SDK login activity; the result comes back through
                                    // the callback that FacebookHook registered, not through this
                                    // click.
                                    login()
                                }
                            })
                        // Clears any error left by another provider before opening the sheet, so
                        // the sheet does not open with a stale message.
                        ProviderButton("Doorgaan met e-mail", state.busy == "email",
                            Color.White.copy(alpha = 0.08f), Color.White,
                            border = true,
                            leading = { Icon(Icons.Rounded.Email, null, tint = Color.White) },
                            onClick = { model.clearError(); showEmail = true })
                    }
                }
            }

            // Inline error (the sheet shows its own for the email path)
            AnimatedVisibility(state.error != null && !showEmail) {
                // The ?: "" keeps this line valid while AnimatedVisibility is still running its
                // exit animation after error has turned null.
                Text(state.error ?: "", color = Color(0xFFFF8A80),
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(top = 14.dp))
            }

            // Footer note, centred, with a small lock icon before it.
            Row(
                Modifier.fillMaxWidth().padding(top = 22.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Decorative icon at half alpha, matching the text beside it.
                Icon(Icons.Rounded.Lock, null, tint = Color.White.copy(alpha = 0.5f), modifier = Modifier.size(14.dp))
                // Start padding spaces the text off the 14dp icon.
                Text(
                    "Je account en reels blijven op je eigen home lab.",
                    color = Color.White.copy(alpha = 0.5f),
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.padding(start = 6.dp),
                )
            }
        }
    }

    // Self-serve signup off: the sheet offers login only.
    if (showEmail) {
        // With no config the sheet allows signup by default; only an explicit false from the
        // server hides the register option.
        val signupOpen = state.config?.signup ?: true
        // The sheet spins only for the email provider. Dismissing it also clears the error so the
        // inline text does not reappear once the sheet is gone.
        EmailSheet(signupAllowed = signupOpen, busy = state.busy == "email",
            error = state.error, onDismiss = { showEmail = false; model.clearError() },
            onSubmit = { register, username, email, password ->
                model.email(register, username, email, password)
            })
    }
    // The dialog hides itself only on cancel or after onSave has been passed to model.setServer.
    if (showServer) {
        // Saving calls setServer first and then clears the flag, which removes the dialog and its
        // remembered text.
        ServerDialog(onDismiss = { showServer = false },
            onSave = { url -> model.setServer(url); showServer = false })
    }
}

/** Animated backdrop: two drifting colour blobs and floating emoji bubbles. */
@Composable
private fun Backdrop() {
    // One infinite transition drives every moving element, so the blobs and bubbles stay in step.
    val transition = rememberInfiniteTransition(label = "bg")
    // drift runs from 0 to 1 over 9000 ms and then back again because of Reverse, so one full
    // back-and-forth cycle takes 18 seconds.
    val drift by transition.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(9000), RepeatMode.Reverse),
        label = "drift",
    )
    // Fills the parent so the blobs and bubbles can be offset freely, even past the screen edges.
    Box(Modifier.fillMaxSize()) {
        // Drifting blobs of colour.
        Box(
            Modifier
                .offset(x = (-80 + 40f * drift).dp, y = (60 + 30f * drift).dp)
                .size(320.dp)
                .background(Brush.radialGradient(listOf(Coral.copy(alpha = 0.45f), Color.Transparent)), CircleShape)
        )
        // Aligned to the top end, this blob moves opposite to the first: at drift 0 it sits at
        // (90, 180) dp from that corner, and at drift 1 at (50, 160) dp.
        Box(
            Modifier.align(Alignment.TopEnd).offset(x = (90 - 40f * drift).dp, y = (180 - 20f * drift).dp)
                .size(300.dp)
                .background(Brush.radialGradient(listOf(Color(0xFF7C5CFF).copy(alpha = 0.4f), Color.Transparent)), CircleShape)
        )
        // Emoji bubbles, each bobbing and tilting on an alternating phase.
        data class Sticker(val emoji: String, val x: Int, val y: Int)
        // Fixed layout in dp from the top start, below the status bar. Odd and even indices move
        // in opposite phase so neighbouring bubbles do not move together.
        listOf(
            Sticker("🏨", 40, 120),
            Sticker("🏞️", 250, 90),
            Sticker("🎉", 300, 230),
            Sticker("✨", 90, 260),
            Sticker("🍽️", 190, 180),
        ).forEachIndexed { i, s ->
            val phase = if (i % 2 == 0) drift else 1f - drift
            // Phase sets both the bob and the tilt: y moves by up to 10dp and rotation sweeps from
            // −8° to +8°, so phase 0.5 gives +5dp and 0°.
            Surface(
                Modifier.statusBarsPadding()
                    .offset(x = s.x.dp, y = (s.y + 10f * phase).dp)
                    .size(52.dp)
                    .rotate(-8f + 16f * phase)
                    .border(1.dp, Color.White.copy(alpha = 0.15f), CircleShape),
                shape = CircleShape,
                color = Color.White.copy(alpha = 0.1f),
            ) { Box(contentAlignment = Alignment.Center) {
                // Emoji at a fixed size, centred in the 52dp bubble.
                Text(s.emoji, fontSize = 24.sp)
            } }
        }
    }
}

/**
 * Full-width pill button with a leading slot, a centred label and an optional thin outline. It
 * shows a spinner in place of the leading content while busy, and it does not disable itself.
 */
@Composable
private fun ProviderButton(
    label: String, busy: Boolean, containerColor: Color, contentColor: Color,
    border: Boolean = false,
    leading: @Composable () -> Unit, onClick: () -> Unit,
) {
    // The outline is added through then only when border is true, so the filled buttons have no
    // stroke.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(56.dp)
            .then(if (border) Modifier.border(1.dp, Color.White.copy(alpha = 0.25f), CircleShape) else Modifier),
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor),
    ) {
        // A fixed 28dp slot, so switching between the leading mark and the 20dp spinner does not
        // move the label.
        Box(Modifier.width(28.dp), contentAlignment = Alignment.Center) {
            if (busy) CircularProgressIndicator(Modifier.size(20.dp),
                color = contentColor, strokeWidth = 2.dp)
            else leading()
        }
        // weight(1f) lets the label take all the remaining width, and TextAlign.Center centres it
        // within that width.
        Text(label, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center,
            modifier = Modifier.weight(1f))
        // Matches the 28dp leading slot, so the label stays centred on the whole button, not just
        // on the space after the icon.
        Spacer(Modifier.width(28.dp))
    }
}

/**
 * Draws a "G" filled with a four-colour gradient as text, standing in for an image asset.
 */
@Composable
private fun GoogleMark() {
    Text("G", fontSize = 22.sp, fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge.copy(
            brush = Brush.linearGradient(listOf(
                Color(0xFF4285F4), Color(0xFF34A853), Color(0xFFFBBC05), Color(0xFFEA4335)))))
}

/**
 * Card shown when the server could not be reached; it only forwards its two button clicks to the
 * caller.
 */
@Composable
private fun Unreachable(onRetry: () -> Unit, onServer: () -> Unit) {
    Surface(shape = RoundedCornerShape(24.dp), color = Color.White.copy(alpha = 0.08f),
        contentColor = Color.White) {
        Column(Modifier.padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.WifiOff, null)
                Text("Home lab niet bereikbaar", style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(start = 10.dp))
            }
            Text("Om in te loggen moet je gsm je home lab kunnen bereiken. Zit je thuis op wifi?",
                color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = 8.dp))
            Row(Modifier.padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Retry is the filled primary action; changing the server is the lighter text
                // button next to it.
                Button(onClick = onRetry, shape = CircleShape) { Text("Opnieuw proberen") }
                TextButton(onClick = onServer) { Text("Server wijzigen") }
            }
        }
    }
}

/** Compact inline pill for the invite code — only shown on invite-only servers. */
@Composable
private fun InviteField(code: String, onChange: (String) -> Unit) {
    // Translucent rounded surface with white content, matching the Unreachable card.
    Surface(shape = RoundedCornerShape(20.dp), color = Color.White.copy(alpha = 0.08f),
        contentColor = Color.White) {
        // The end padding is smaller than the start padding to leave room for the trailing check
        // mark.
        Row(Modifier.padding(start = 16.dp, end = 8.dp, top = 6.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // Decorative ticket emoji before the label and input.
            Text("🎟️", fontSize = 20.sp)
            // weight(1f) gives the label and input all the width the emoji and check mark do not
            // use.
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                // Label above the code input.
                Text("Nieuw hier? Uitnodigingscode", color = Color.White.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.labelMedium)
                // Controlled and single-line: every keystroke goes through onChange, and what
                // shows is whatever code the caller passes back. Characters capitalisation only
                // asks the keyboard for capitals; it does not change the text.
                BasicTextField(value = code, onValueChange = onChange, singleLine = true,
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                    textStyle = MaterialTheme.typography.titleMedium.copy(
                        color = Color.White, letterSpacing = 4.sp, fontFamily = FontFamily.Monospace),
                    cursorBrush = SolidColor(Color.White),
                    modifier = Modifier.fillMaxWidth().padding(top = 2.dp),
                    decorationBox = { inner ->
                        Box {
                            // Placeholder dots are drawn under the inner text field only while the
                            // code is empty.
                            if (code.isEmpty()) {
                                Text("••••••", color = Color.White.copy(alpha = 0.3f),
                                    style = MaterialTheme.typography.titleMedium)
                            }
                            // The actual editable text, placed over the placeholder in the same
                            // Box.
                            inner()
                        }
                    })
            }
            // The check mark depends only on length: exactly six characters shows it, five or
            // seven do not. It does not check the code itself.
            if (code.length == 6) {
                Text("✓", color = Color(0xFF6EE7B7), fontSize = 20.sp,
                    modifier = Modifier.padding(end = 8.dp))
            }
        }
    }
}

/**
 * Bottom sheet for email login or signup. It keeps its own form state and reports a submit attempt
 * through onSubmit; it does not call the model itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EmailSheet(
    signupAllowed: Boolean,
    busy: Boolean, error: String?,
    onDismiss: () -> Unit,
    onSubmit: (register: Boolean, username: String, email: String, password: String) -> Unit,
) {
    // These remembers live only while the parent's showEmail flag keeps the sheet composed, so
    // each new opening starts with empty fields in login mode.
    var register by remember { mutableStateOf(false) }
    var username by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var showPassword by remember { mutableStateOf(false) }
    // For login, any password with at least one character passes. In register mode, "a@b" with
    // "abc" fails and needs at least 8 characters. The email check only looks for an "@".
    val valid = email.contains("@") && password.length >= if (register) 8 else 1

    // Opens fully expanded.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp),
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        // imePadding lifts the form above the on-screen keyboard so the submit button stays
        // reachable.
        Column(Modifier.padding(horizontal = 24.dp).padding(bottom = 28.dp).imePadding()) {
            // The title follows the current mode.
            Text(if (register) "Account maken" else "Inloggen",
                style = MaterialTheme.typography.headlineSmall)
            // Subtitle also follows the mode; the register wording states the 8-character minimum
            // that valid enforces.
            Text(
                if (register) "Met je e-mailadres en een wachtwoord van minstens 8 tekens."
                else "Met het e-mailadres en wachtwoord van je Travel Reels-account.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = 4.dp, bottom = 16.dp),
            )

            // Only on servers that allow self-serve signup.
            if (signupAllowed) {
                // Index 0 is login and index 1 is register; selecting an index sets register to it
                // == 1. Without this pill, register stays false.
                SegmentedPill(
                    listOf("Inloggen" to Icons.Rounded.Lock, "Nieuw account" to Icons.Rounded.Person),
                    if (register) 1 else 0,
                    { register = it == 1 },
                    Modifier.padding(bottom = 16.dp),
                )
            }

            // Trimmed on every change, so spaces typed at either end are dropped right away.
            Field(email, { email = it.trim() }, "E-mailadres", Icons.Rounded.Email, KeyboardType.Email)
            // Password field with a visibility toggle; Done is its IME action because it is the
            // last field.
            OutlinedTextField(
                value = password, onValueChange = { password = it },
                label = { Text("Wachtwoord") },
                leadingIcon = { Icon(Icons.Rounded.Lock, null) },
                trailingIcon = {
                    IconButton(onClick = { showPassword = !showPassword }) {
                        // The icon shows the action the tap will take: hide while the password is
                        // visible, show while it is hidden.
                        Icon(if (showPassword) Icons.Rounded.VisibilityOff else Icons.Rounded.Visibility, null)
                    }
                },
                visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
                singleLine = true, shape = RoundedCornerShape(18.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                colors = fieldColors(),
            )
            // Error passed in from the parent's state; the sheet does not clear it, dismissing
            // does.
            AnimatedVisibility(error != null) {
                // Same "" fallback as the inline error, to cover the exit animation.
                Text(error ?: "", color = Color(0xFFFF8A80),
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(bottom = 4.dp))
            }
            // Disabled until the form is valid and while a request is running, so a second tap
            // cannot start a parallel submit.
            Button(
                onClick = { onSubmit(register, username, email, password) },
                enabled = valid && !busy,
                modifier = Modifier.fillMaxWidth().height(54.dp).padding(top = 4.dp),
                shape = CircleShape,
            ) {
                // Spinner replaces the label while busy; the button is also disabled during that
                // time.
                if (busy) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                else Text(if (register) "Account maken" else "Inloggen")
            }
        }
    }
}

/**
 * Single-line outlined field with an icon. It uses Next as its IME action, so it is meant for
 * fields followed by another input.
 */
@Composable
private fun Field(value: String, onChange: (String) -> Unit, label: String,
                  icon: ImageVector, type: KeyboardType) {
    OutlinedTextField(
        value = value, onValueChange = onChange,
        label = { Text(label) }, leadingIcon = { Icon(icon, null) },
        singleLine = true, shape = RoundedCornerShape(18.dp),
        keyboardOptions = KeyboardOptions(keyboardType = type, imeAction = ImeAction.Next),
        modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
        colors = fieldColors(),
    )
}

/**
 * Shared colours for the sheet's fields: a filled container and no border until the field has
 * focus.
 */
@Composable
private fun fieldColors() = OutlinedTextFieldDefaults.colors(
    focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
    unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
    unfocusedBorderColor = Color.Transparent,
)

/**
 * Lets the user edit the server URL. It starts from the value stored in Prefs and does nothing
 * itself beyond calling onSave or onDismiss.
 */
@Composable
private fun ServerDialog(onDismiss: () -> Unit, onSave: (String) -> Unit) {
    val ctx = LocalContext.current
    // Read from Prefs once per opening; the edits stay local and go nowhere until Save is pressed.
    var url by remember { mutableStateOf(Prefs.serverUrl(ctx)) }
    // Save passes the text as typed, with no trimming or checks; Cancel only calls onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Home lab-server") },
        text = {
            OutlinedTextField(url, { url = it }, singleLine = true,
                shape = RoundedCornerShape(16.dp))
        },
        confirmButton = { TextButton({ onSave(url) }) { Text("Opslaan") } },
        dismissButton = { TextButton(onDismiss) { Text("Annuleren") } },
        shape = RoundedCornerShape(28.dp),
    )
}

/**
 * Initialises the Facebook SDK, registers the login callback while composed and hands
 * the login trigger up through [onLogin].
 */
@Composable
private fun FacebookHook(
    appId: String, clientToken: String,
    onToken: (String) -> Unit, onError: (String) -> Unit,
    onLogin: (() -> Unit) -> Unit,
) {
    // Context used only to initialise the SDK.
    val context = LocalContext.current
    // Keyed on appId only: a new app id initialises again, but a change of client token alone does
    // not.
    remember(appId) { SocialLogin.initFacebook(context, appId, clientToken) }
    // Created once per composition and not keyed on appId, so the same manager serves across
    // config changes.
    val callbackManager = remember {
        CallbackManager.Factory.create()
    }

    // The contract routes the activity result into callbackManager, which is why onResult is
    // empty: results reach the callback registered below.
    val launcher = rememberLauncherForActivityResult(
        contract = LoginManager.getInstance()
            .createLogInActivityResultContract(callbackManager, null),
        onResult = {},
    )

    // Keyed on the remembered manager, so the callback is registered once while the hook is
    // composed and removed again in onDispose.
    DisposableEffect(callbackManager) {
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                // Only the access token string goes to the caller on success.
                override fun onSuccess(result: LoginResult) = onToken(result.accessToken.token)
                override fun onCancel() {}
                // A null message becomes an empty string, so onError always gets a String.
                override fun onError(error: FacebookException) = onError(error.message ?: "")
            })
        // Publishes the launcher upward: LoginScreen stores this closure in facebookLogin, and the
        // Facebook button calls it with these two permissions.
        onLogin { launcher.launch(listOf("public_profile", "email")) }
        // Unregisters when the hook leaves composition, so a disposed hook no longer receives
        // login results.
        onDispose { LoginManager.getInstance().unregisterCallback(callbackManager) }
    }
}
