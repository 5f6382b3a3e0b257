/*
 * Converts the bitmap and uploads it on the IO dispatcher, then back on the caller's context
 * clears the busy flag and reports the outcome with a toast.
 */
package com.pelbetec.app.ui

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.pelbetec.app.Session
import com.pelbetec.app.analysis.TravelServer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Uploads the photo as JPEG, then updates the shared session.
internal suspend fun uploadProfilePhoto(
    url: String,
    bitmap: Bitmap,
    photoBusy: MutableState<Boolean>,
    context: Context,
) {
    val result = withContext(Dispatchers.IO) {
        // The JPEG conversion also runs inside runCatching, so its errors fail the result too.
        runCatching { TravelServer(url).uploadAvatar(ProfilePhoto.toJpeg(bitmap)) }
    }
    photoBusy.value = false
    result.onSuccess {
        Session.update(it)
        Toast.makeText(context, "Profielfoto opgeslagen", Toast.LENGTH_SHORT).show()
    }.onFailure {
        // The toast falls back to fixed text when the exception has no message.
        Toast.makeText(context, it.message ?: "Uploaden mislukt", Toast.LENGTH_SHORT).show()
    }
}
