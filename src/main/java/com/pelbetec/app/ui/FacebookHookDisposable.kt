/*
 * Lets a composable effect remove its Facebook login callback when it leaves composition.
 */
package com.pelbetec.app.ui

import androidx.compose.runtime.DisposableEffectResult
import com.facebook.CallbackManager
import com.facebook.login.LoginManager

class FacebookHookDisposable(private val callbackManager: CallbackManager) : DisposableEffectResult {
    override fun dispose() {
        // LoginManager is a process-wide singleton, so this unregisters whatever callback is tied
        // to this CallbackManager.
        LoginManager.getInstance().unregisterCallback(callbackManager)
    }
}
