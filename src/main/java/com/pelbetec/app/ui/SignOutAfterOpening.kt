package com.pelbetec.app.ui

import android.content.Context
import com.pelbetec.app.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Opens the URL on the IO dispatcher, then signs the user out.
internal suspend fun signOutAfterOpening(url: String, context: Context) {
    // signOut runs only after open returns, back on the caller's dispatcher; if open throws, the
    // user stays signed in.
    withContext(Dispatchers.IO) { open(context, url) }
    Session.signOut()
}
