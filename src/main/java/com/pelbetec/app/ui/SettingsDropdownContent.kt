/*
 * Builds the items of the profile photo dropdown. The first item closes the menu and opens the
 * image picker through the caller's launcher. The second item closes the menu, raises the busy
 * flag and deletes the avatar on the server in a coroutine on the given scope. The caller owns
 * both flags as shared MutableState, and both items clear the menu flag before they start any
 * work.
 */
package com.pelbetec.app.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.pelbetec.app.Session
import com.pelbetec.app.analysis.TravelServer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each label and icon lives in a top-level val, so every recomposition passes the same lambda
 * instances to DropdownMenuItem.
 */
private val CHOOSE_PHOTO_TEXT: @Composable () -> Unit = { Text("Foto kiezen") }
private val CHOOSE_PHOTO_ICON: @Composable () -> Unit = { Icon(Icons.Rounded.PhotoLibrary, null) }
/**
 * The theme's error color marks removal as the destructive action.
 */
private val DELETE_PHOTO_TEXT: @Composable () -> Unit = {
    Text("Verwijderen", color = MaterialTheme.colorScheme.error)
}
private val DELETE_PHOTO_ICON: @Composable () -> Unit = {
    Icon(Icons.Rounded.DeleteOutline, null, tint = MaterialTheme.colorScheme.error)
}

/**
 * Opens the system photo picker limited to images. The result arrives in the launcher's callback,
 * where a null uri from a cancelled pick is ignored.
 */
internal fun choosePhoto(pickPhoto: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>) {
    pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

// The menu lists the two photo actions: choosing a new photo and removing one.
@Composable
internal fun ColumnScope.SettingsDropdownContent(
    pickPhoto: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    scope: CoroutineScope,
    context: Context,
    photoMenu: MutableState<Boolean>,
    photoBusy: MutableState<Boolean>,
    url: String,
) {
    DropdownMenuItem(
        text = CHOOSE_PHOTO_TEXT, onClick = {
            photoMenu.value = false
            choosePhoto(pickPhoto)
        }, leadingIcon = CHOOSE_PHOTO_ICON
    )
    DropdownMenuItem(
        text = DELETE_PHOTO_TEXT, onClick = {
            photoMenu.value = false
            photoBusy.value = true
            scope.launch {
                // Dispatchers.IO keeps the blocking server call off the main thread, and
                // runCatching turns any thrown exception into a failed Result instead of crashing
                // the coroutine.
                val result = withContext(Dispatchers.IO) {
                    runCatching { TravelServer(url).deleteAvatar() }
                }
                // After withContext returns, the busy flag is cleared before the result is
                // handled, so the busy state ends on both success and failure.
                photoBusy.value = false
                // The value that deleteAvatar returns becomes the new session state.
                result.onSuccess { Session.update(it) }
                result.onFailure {
                    // Every failure shows this same fixed message, whatever its cause.
                    Toast.makeText(
                        context,
                        "Home lab niet bereikbaar",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        }, leadingIcon = DELETE_PHOTO_ICON
    )
}
