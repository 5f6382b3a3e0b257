/*
 * Turns Facebook login results into two plain string callbacks: one for the access token and one
 * for a failure message.
 */
package com.pelbetec.app.ui

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

class FacebookLoginCallback internal constructor(
    private val onToken: (String) -> Unit,
    private val onFailure: (String) -> Unit,
) : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) = onToken(result.accessToken.token)
    /**
     * A cancel calls neither onToken nor onFailure, so the caller gets no signal.
     */
    override fun onCancel() { /* gebruiker sloot af */ }
    /**
     * Uses a fixed fallback text when the exception has no message.
     */
    override fun onError(error: FacebookException) = onFailure(error.message ?: "Facebook-login mislukt")
}
