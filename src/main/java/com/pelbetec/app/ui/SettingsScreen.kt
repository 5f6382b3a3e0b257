/*
 * Renders the settings page as one scrolling column of cards: an account card with avatar editing
 * and sign-out, an admin card, an update-check card and a how-it-works card. The signed-in account
 * comes from Session.account and the server base URL from Prefs, and both are handed to the
 * suspend helpers that the screen launches in its own coroutine scope. Changing the avatar goes
 * picker, then preview dialog, then upload, and photoBusy is shared by the avatar click, its
 * spinner overlay and the remove action. Sign-out always passes through a confirmation dialog
 * first. Card is the shared rounded container, and fieldColors styles outlined text fields.
 */
package com.pelbetec.app.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelbetec.app.BuildConfig
import com.pelbetec.app.Prefs
import com.pelbetec.app.Session
import com.pelbetec.app.update.Updater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The screen owns no navigation. Leaving it goes through onBack, and the tutorial goes through
 * onShowTutorial. All other state is local and remembered, so it resets when the screen leaves
 * composition.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit, onShowTutorial: () -> Unit) {
    // The context is passed down to the image loader, the upload, remove and logout helpers, and
    // the update check.
    val context = LocalContext.current
    // Every network or disk action runs in this scope, so it is cancelled when the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Recomposes whenever the session's account changes, for example after logout or an avatar
    // update.
    val account by Session.account.collectAsState()
    // The server URL is read only once per entry into composition, so a change to Prefs made while
    // this screen is open is not picked up.
    val base = remember { Prefs.serverUrl(context) }
    // This flag disables the avatar click and shows the spinner overlay. It is set to true before
    // each upload or remove is launched, so a second tap cannot start a parallel request.
    val photoBusy = remember { mutableStateOf(false) }
    val photoMenu = remember { mutableStateOf(false) }
    val confirmLogout = remember { mutableStateOf(false) }
    // A non-null value opens the preview dialog. Clearing it closes that dialog.
    val preview = remember { mutableStateOf<Bitmap?>(null) }

    // A picked image is first shown as a preview before it is uploaded.
    val pickPhoto = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> uri?.let { scope.launch { showPickedPhoto(context, it, preview) } } }

    // Opens the system photo picker limited to images (the top-level choosePhoto).
    fun choosePhoto() = choosePhoto(pickPhoto)

    // The account is copied into a plain local val because a property delegated through `by`
    // cannot be smart-cast. This lets the block below use acct's members without null checks.
    val acct = account

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = 20.dp),
    ) {
        Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.Top) {
            CircleButton(Icons.AutoMirrored.Rounded.ArrowBack, "Terug", onBack)
        }
        Text("Instellingen", Modifier.padding(top = 20.dp), style = MaterialTheme.typography.displaySmall)

        if (acct != null) {
            // The account card is shown only when someone is signed in. With a null account, the
            // screen starts directly with the admin and update cards.
            Card(Modifier.padding(top = 24.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The outer Box stacks the clickable avatar, the badge and the dropdown, so
                    // the menu is anchored to the avatar.
                    Box {
                        Box(
                            Modifier
                                .size(64.dp)
                                .clip(CircleShape)
                                .clickable(enabled = !photoBusy.value) {
                                    // If an avatar already exists, a tap opens the
                                    // choose-or-remove menu. If there is none, there is nothing to
                                    // remove, so the tap goes straight to the picker.
                                    if (acct.avatar != null) photoMenu.value = true else choosePhoto()
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            Avatar(acct.name, 64.dp, acct.id, acct.avatar)
                            // While busy, the avatar is covered by a 45% black scrim with a small
                            // white spinner.
                            if (photoBusy.value) {
                                Box(
                                    Modifier
                                        .fillMaxSize()
                                        .background(Color.Black.copy(alpha = 0.45f)),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    CircularProgressIndicator(
                                        Modifier.size(22.dp),
                                        color = Color.White,
                                        strokeWidth = 2.dp,
                                    )
                                }
                            }
                        }
                        // This is an empty primary-coloured dot at the avatar's bottom-right
                        // corner. Its 2dp ring in the surface colour separates it from the photo.
                        Surface(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .size(24.dp),
                            shape = CircleShape,
                            color = MaterialTheme.colorScheme.primary,
                            border = BorderStroke(2.dp, MaterialTheme.colorScheme.surface),
                        ) {}
                        DropdownMenu(
                            expanded = photoMenu.value,
                            onDismissRequest = { photoMenu.value = false },
                        ) {
                            SettingsDropdownContent(pickPhoto, scope, context, photoMenu, photoBusy, base)
                        }
                    }
                    // The weight of 1f gives the text column the space left over beside the
                    // avatar. A long name or email then ellipsizes to one line instead of pushing
                    // the layout wider.
                    Column(Modifier.padding(start = 16.dp).weight(1f)) {
                        Text(acct.name, style = MaterialTheme.typography.titleLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        acct.email?.let {
                            Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                        Text(
                            "Ingelogd met " + acct.providers.joinToString(", ") {
                                when (it) {
                                    "google" -> "Google"
                                    "facebook" -> "Facebook"
                                    else -> "e-mail"
                                }
                            },
                            Modifier.padding(top = 2.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
                // This button only opens the confirmation dialog. The actual logout runs from the
                // dialog further down.
                OutlinedButton(
                    onClick = { confirmLogout.value = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 18.dp)
                        .height(50.dp),
                    shape = CircleShape,
                ) { Text("Uitloggen") }
            }
        }

        // The bitmap is captured in the confirm lambda before preview is cleared, so the upload
        // still receives it after the dialog closes.
        preview.value?.let { bitmap ->
            AlertDialog(
                onDismissRequest = { preview.value = null },
                confirmButton = {
                    TextButton(onClick = {
                        preview.value = null
                        photoBusy.value = true
                        scope.launch { uploadProfilePhoto(base, bitmap, photoBusy, context) }
                    }) { Text("Gebruik deze foto") }
                },
                dismissButton = {
                    Row {
                        // This action drops the current preview and reopens the picker. A new pick
                        // then sets preview again and reopens this dialog.
                        TextButton(onClick = { preview.value = null; choosePhoto() }) { Text("Andere") }
                        TextButton(onClick = { preview.value = null }) { Text("Annuleren") }
                    }
                },
                title = { Text("Nieuwe profielfoto") },
                text = {
                    Column(
                        Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Crop scaling inside a 180dp circle shows roughly how the avatar will be
                        // framed.
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .size(180.dp)
                                .clip(CircleShape),
                            contentScale = ContentScale.Crop,
                        )
                        Text(
                            "Zo zien je vrienden je.",
                            Modifier.padding(top = 14.dp),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                },
                shape = RoundedCornerShape(28.dp),
            )
        }

        // The safe call together with the comparison to true hides the admin card both for
        // non-admins and when there is no account.
        if (acct?.isAdmin == true) {
            Card(Modifier.padding(top = 14.dp)) { AdminSection(scope, base) }
        }

        Card(Modifier.padding(top = 14.dp)) {
            // The busy and result state are remembered inside the card's content, so they belong
            // to this card's place in the composition.
            val busy = remember { mutableStateOf(false) }
            val result = remember { mutableStateOf<String?>(null) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("Travel Reels ${BuildConfig.VERSION_NAME}", style = MaterialTheme.typography.titleMedium)
                    // Once checkForUpdate sets a result, that message replaces the default text.
                    Text(
                        result.value ?: "Updates komen vanzelf van home lab.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The button stays disabled while busy is true, so only one update check runs at a
                // time.
                OutlinedButton(
                    onClick = {
                        busy.value = true
                        scope.launch { checkForUpdate(context, busy, result) }
                    },
                    enabled = !busy.value,
                    shape = CircleShape,
                ) { UpdateButtonLabel(busy) }
            }
        }

        // The 32dp bottom padding keeps the last card clear of the end of the scroll area.
        Card(Modifier.padding(top = 14.dp, bottom = 32.dp)) {
            Row {
                Icon(
                    imageVector = Icons.Rounded.AutoAwesome,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
                Column(Modifier.padding(start = 14.dp)) {
                    Text("Hoe werkt het?", style = MaterialTheme.typography.titleMedium)
                    Text(
                        "Deel je een reel of short, dan stuurt de app de link naar je home lab. Claude zoekt daar uit welke plek het is, controleert het op het internet en schrijft een korte beschrijving. Dat gebeurt met je Claude-abonnement, zonder API-kosten.",
                        Modifier.padding(top = 6.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    TextButton(onClick = onShowTutorial, Modifier.padding(top = 4.dp)) {
                        Text("Zet de hulp uit de link-app aan")
                    }
                }
            }
        }
    }

    // The logout dialog sits outside the scrolling Column, so it is not tied to the scroll
    // position. Its confirm button closes the dialog before launching logout.
    if (confirmLogout.value) {
        AlertDialog(
            onDismissRequest = { confirmLogout.value = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmLogout.value = false
                    scope.launch { signOutWithServer(base, context) }
                }) { Text("Uitloggen", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { confirmLogout.value = false }) { Text("Annuleren") } },
            title = { Text("Weet je het zeker?") },
            text = { Text("Je wordt uitgelogd op dit apparaat. De server blijft bereikbaar, zodat je snel weer inlogt.") },
            shape = RoundedCornerShape(28.dp),
        )
    }
}

/**
 * Card is a full-width surface with 28dp rounded corners and no tonal or shadow elevation. Its
 * children stack vertically inside 20dp of padding, which is why the account Row and the logout
 * button appear one under the other.
 */
@Composable
private fun Card(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(28.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        // The content is a plain composable lambda, so its children do not receive a ColumnScope
        // and cannot use Column-only modifiers.
        Column(Modifier.padding(20.dp), content = { content() })
    }
}

/**
 * These colours give outlined text fields a surfaceVariant fill whether focused or not. The border
 * is hidden until the field gains focus.
 */
@Composable
private fun fieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
    unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
    unfocusedBorderColor = Color.Transparent,
)

/**
 * The admin's one-time login link (pelbetec://login/<code>): opened on another device, it signs in
 * as this admin once. The link shows in a read-only field, so it can be selected and copied.
 */
@Composable
private fun AdminSection(scope: CoroutineScope, base: String) {
    val busy = remember { mutableStateOf(false) }
    val code = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    Text("Beheer", style = MaterialTheme.typography.titleMedium)
    Text(
        "Maak een eenmalige inloglink om op een ander apparaat met dit account in te loggen.",
        Modifier.padding(top = 6.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
    code.value?.let {
        OutlinedTextField(
            value = "pelbetec://login/$it",
            onValueChange = {},
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            readOnly = true,
            singleLine = true,
            label = { Text("Inloglink") },
            shape = RoundedCornerShape(16.dp),
            colors = fieldColors(),
        )
    }
    error.value?.let {
        Text(it, Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
    }
    OutlinedButton(
        onClick = {
            busy.value = true
            scope.launch {
                val result = fetchAdminCode(base)
                busy.value = false
                code.value = result.getOrNull()
                error.value = result.exceptionOrNull()?.let { it.message ?: "Home lab niet bereikbaar" }
            }
        },
        modifier = Modifier.padding(top = 12.dp),
        enabled = !busy.value,
        shape = CircleShape,
    ) { Text("Inloglink maken") }
}

/** Asks the home lab for a newer version and puts the answer in [result]; an update also shows the banner. */
private suspend fun checkForUpdate(context: Context, busy: MutableState<Boolean>, result: MutableState<String?>) {
    val update = runCatching { Updater.check(context) }
    busy.value = false
    result.value = update.fold(
        { it?.let { u -> "Versie ${u.versionName} staat klaar; bijwerken kan op het beginscherm." } ?: "Je hebt de nieuwste versie." },
        { "Home lab niet bereikbaar" },
    )
}

/** A small spinner while the check runs, else the button's text. */
@Composable
private fun UpdateButtonLabel(busy: MutableState<Boolean>) {
    if (busy.value) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text("Controleren")
}
