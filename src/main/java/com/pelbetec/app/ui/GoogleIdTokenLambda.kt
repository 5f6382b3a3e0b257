/*
 * Wraps the Google ID token request as a suspend function value that takes no arguments.
 */
package com.pelbetec.app.ui

import android.app.Activity
import android.content.Context
import com.pelbetec.app.auth.SocialLogin

internal class GoogleIdTokenLambda(private val context: Context, private val webClientId: String) : (suspend () -> String) {

    override suspend fun invoke(): String {
        // The context must be an Activity. Any other Context fails the cast with a
        // ClassCastException.
        return SocialLogin.googleIdToken(context as Activity, webClientId)
    }
}
