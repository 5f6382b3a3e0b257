package com.pelbetec.app.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.pelbetec.app.Account
import com.pelbetec.app.Prefs
import com.pelbetec.app.Session
import com.pelbetec.app.analysis.AuthConfig
import com.pelbetec.app.analysis.AuthHttp
import com.pelbetec.app.analysis.ServerException
import com.pelbetec.app.analysis.TravelServer
import com.pelbetec.app.auth.LoginCancelled

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Drives the login / signup screen: relays Google & Facebook tokens to the server and loads
 * which providers it has configured.
 */
class AuthViewModel(app: Application) : AndroidViewModel(app) {
    data class State(
        val config: AuthConfig? = null,
        val reachable: Boolean? = null,
        val busy: String? = null,
        val error: String? = null,
        /** Current normalized invite code. */
        val invite: String = "",
    )

    /**
     * Seeded from the stored pending code so the invite survives the view model being recreated.
     */
    private val _state = MutableStateFlow(State(invite = Prefs.pendingInvite(app)))
    val state: StateFlow<State> = _state.asStateFlow()

    init {
        loadConfig()
        // Follow invite code changes published through Prefs.
        viewModelScope.launch {
            Prefs.inviteChanges.collect { code ->
                if (!code.isNullOrBlank() && code != _state.value.invite) {
                    _state.value = _state.value.copy(invite = code, error = null)
                }
            }
        }
    }

    private fun server() = TravelServer(Prefs.serverUrl(getApplication()))

    fun loadConfig() {
        // A null reachable means the check is still in progress.
        _state.value = _state.value.copy(reachable = null, error = null)
        viewModelScope.launch {
            var cfg = withContext(Dispatchers.IO) {
                runCatching { server().authConfig() }.getOrNull()
            }
            // If the server advertises a public route, adopt it and re-fetch the config through it.
            if (cfg?.publicUrl != null) {
                val adopted = withContext(Dispatchers.IO) {
                    AuthHttp.adoptPublicUrl(getApplication(), cfg?.publicUrl)
                }
                if (adopted) {
                    // If the re-fetch through the adopted route fails, the first config is kept,
                    // so the server still counts as reachable.
                    cfg = withContext(Dispatchers.IO) { runCatching { server().authConfig() }.getOrNull() } ?: cfg
                }
            }
            _state.value = _state.value.copy(config = cfg, reachable = cfg != null)
        }
    }

    /** Point subsequent login traffic at [url] and re-check. */
    fun setServer(url: String) {
        // server() reads Prefs, so the URL must be stored before loadConfig() re-checks.
        Prefs.setServerUrl(getApplication(), url)
        AuthHttp.setServer(url)
        loadConfig()
    }

    fun clearError() { _state.value = _state.value.copy(error = null) }

    /**
     * Save the invite code, normalized to at most six upper-case letters and digits, and
     * reflect it in state. The normalized code is what gets sent with sign-up.
     */
    fun setInvite(code: String) {
        // For example, " ab-c 12d9" becomes "ABC12D". Separators are dropped and anything past six
        // characters is cut off.
        val clean = code.uppercase().filter { it.isLetterOrDigit() }.take(6)
        Prefs.setPendingInvite(getApplication(), clean)
        _state.value = _state.value.copy(invite = clean, error = null)
    }

    fun showError(msg: String) { _state.value = _state.value.copy(busy = null, error = msg) }

    /** Run a server call for [kind]; on success sign in with the returned session. */
    fun run(kind: String, block: suspend (TravelServer) -> Pair<String, Account>) {
        // Only one login runs at a time; a call made while another is busy is dropped without any
        // error.
        if (_state.value.busy != null) return
        _state.value = _state.value.copy(busy = kind, error = null)
        viewModelScope.launch {
            // The catch order matters. Cancellation and server errors must come before the general
            // Exception, or they would get the generic message.
            try {
                val (token, account) = block(server())
                Session.signIn(token, account)
                _state.value = _state.value.copy(busy = null)
            } catch (e: LoginCancelled) {
                _state.value = _state.value.copy(busy = null) // user backed out — stay quietly on the screen
            } catch (e: ServerException) {
                _state.value = _state.value.copy(busy = null, error = e.message ?: "Inloggen mislukt")
            } catch (e: IOException) {
                _state.value = _state.value.copy(busy = null, error = "Home lab is niet bereikbaar. Ben je thuis op wifi?")
            } catch (e: Exception) {
                _state.value = _state.value.copy(busy = null, error = e.message ?: "Inloggen mislukt")
            }
        }
    }

    fun email(register: Boolean, name: String, email: String, password: String) =
        run("email") { api ->
            withContext(Dispatchers.IO) {
                // The invite is sent only when registering. It is read from state at the moment
                // the call runs.
                if (register) api.register(name.trim(), email.trim(), password, _state.value.invite)
                else api.login(email.trim(), password)
            }
        }

    /** [idTokenProvider] fetches a fresh Google ID token. */
    fun google(idTokenProvider: suspend () -> String) =
        run("google") { api ->
            val idToken = idTokenProvider()
            withContext(Dispatchers.IO) { api.loginGoogle(idToken, _state.value.invite) }
        }

    fun facebook(accessToken: String) =
        run("facebook") { api -> withContext(Dispatchers.IO) { api.loginFacebook(accessToken, _state.value.invite) } }
}
