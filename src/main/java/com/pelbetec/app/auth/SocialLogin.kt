/*
 * Gets a Google ID token through Credential Manager and sets up the Facebook SDK for one app ID.
 * googleIdToken suspends until the user picks an account, then accepts only a custom credential of
 * the Google ID token type. A closed sheet becomes LoginCancelled, so callers can tell it apart
 * from real failures. initFacebook sets the app ID, the client token and the data-collection
 * flags, and only then calls sdkInitialize.
 */
package com.pelbetec.app.auth

import android.app.Activity
import android.content.Context

import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException

import com.facebook.FacebookSdk
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

/**
 * Integratie van de officiele SDK's.
 *
 * Google: via Credential Manager, geeft de ID-token terug.
 * Cancel -> LoginCancelled.
 *
 * Facebook: initialisatie lui, via initFacebook.
 */
object SocialLogin {

    suspend fun googleIdToken(activity: Activity, webClientId: String): String {
        val option = GetSignInWithGoogleOption.Builder(webClientId).build()
        val req = GetCredentialRequest.Builder().addCredentialOption(option).build()
        try {
            val cm = CredentialManager.create(activity)
            val result = cm.getCredential(activity, req)
            val cred = result.credential
            // A credential of any other type or class falls through to the generic exception
            // below.
            if (cred is CustomCredential &&
                cred.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
            ) {
                return GoogleIdTokenCredential.createFrom(cred.data).idToken
            }
            throw Exception("Onverwacht antwoord van Google.")
        } catch (_: GetCredentialCancellationException) {
            // Only these two credential exceptions are mapped; any other GetCredentialException
            // propagates unchanged to the caller.
            throw LoginCancelled()
        } catch (_: NoCredentialException) {
            throw Exception("Er staat geen Google-account op deze gsm.")
        }
    }

    /** Lazy SDK init, idempotent. */
    fun initFacebook(context: Context, appId: String, clientToken: String) {
        // Returns early only if the SDK is already initialized with this same app ID; a different
        // ID runs the full setup again.
        if (FacebookSdk.isInitialized() && FacebookSdk.getApplicationId() == appId) return
        FacebookSdk.setApplicationId(appId)
        FacebookSdk.setClientToken(clientToken)
        FacebookSdk.setAutoLogAppEventsEnabled(false)
        FacebookSdk.setAdvertiserIDCollectionEnabled(false)
        FacebookSdk.sdkInitialize(context.applicationContext)
    }
}
