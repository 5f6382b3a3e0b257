package com.pelbetec.app.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

// Returns null when the photo can't be loaded; any Throwable from
// ProfilePhoto.loadSquare is swallowed.
internal fun loadPhotoBitmap(context: Context, uri: Uri): Bitmap? =
    runCatching { ProfilePhoto.loadSquare(context, uri) }.getOrNull()
