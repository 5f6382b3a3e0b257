package com.pelbetec.app.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the picked photo on Dispatchers.IO and shows it as the preview,
// or a toast when it can't be opened.
internal suspend fun showPickedPhoto(
    context: Context,
    uri: Uri,
    preview: MutableState<Bitmap?>,
) {
    val bitmap = withContext(Dispatchers.IO) { loadPhotoBitmap(context, uri) }
    // Null stands for any load failure, and the previous preview is then kept.
    if (bitmap == null) {
        Toast.makeText(context, "Kon die foto niet openen", Toast.LENGTH_SHORT).show()
    } else {
        // Written after leaving IO, so on the caller's dispatcher.
        preview.value = bitmap
    }
}
