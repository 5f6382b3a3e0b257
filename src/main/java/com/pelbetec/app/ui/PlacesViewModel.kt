/*
 * Exposes the repository's places to the UI with rejected entries filtered out, and tracks whether
 * the home lab answers. On creation it runs best-effort setup once: adopt the public URL, refresh
 * the stored session, check for updates and upload pending items. It then keeps syncing for as
 * long as the scope lives. User actions launch coroutines in viewModelScope and report a false
 * result from the repository as a toast.
 */
package com.pelbetec.app.ui

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.pelbetec.app.Prefs
import com.pelbetec.app.Session
import com.pelbetec.app.TravelApp
import com.pelbetec.app.analysis.AuthHttp
import com.pelbetec.app.analysis.AuthRequiredException
import com.pelbetec.app.analysis.TravelServer
import com.pelbetec.app.data.AddResult
import com.pelbetec.app.data.Place
import com.pelbetec.app.data.STATUS_REJECTED
import com.pelbetec.app.update.Updater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlacesViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Throws ClassCastException if the application is not a TravelApp.
     */
    private val repo = (app as TravelApp).repository

    /** Afgewezen (REJECTED) items worden verborgen. */
    val places: StateFlow<List<Place>> = repo.observeAll()
        .map { all -> all.filter { it.status != STATUS_REJECTED } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Of de home lab bereikbaar is; null zolang dat nog onbekend is. */
    private val _online = MutableStateFlow<Boolean?>(null)
    val online: StateFlow<Boolean?> = _online.asStateFlow()

    init {
        viewModelScope.launch {
            // Neem zo nodig het publieke adres van de lab over, ververs de
            // bewaarde sessie eenmalig via me() en zoek daarna naar een update.
            // Allemaal best-effort.
            withContext(Dispatchers.IO) {
                // A failed config fetch is swallowed, so the session refresh below still runs.
                runCatching {
                    val cfg = TravelServer(Prefs.serverUrl(getApplication())).authConfig()
                    AuthHttp.adoptPublicUrl(getApplication(), cfg.publicUrl)
                }
                // The session is refreshed only when a token exists, and a failure leaves the
                // session as it was.
                if (Session.token != null) {
                    runCatching { TravelServer(Prefs.serverUrl(getApplication())).me() }
                        .onSuccess { Session.update(it) }
                }
            }
            runCatching { Updater.check(getApplication()) }

            // Eerst openstaande items uploaden.
            repo.uploadPending()
            // Blijf synchroniseren zolang de scope actief is, maar alleen
            // als er een sessie is.
            while (isActive) {
                // Without a session the loop polls the token every 2 s and leaves online at its
                // last value, which is null before any sync.
                if (Session.token == null) { delay(2000L); continue }

                // Any exception thrown by sync sets online to false.
                val result = runCatching { repo.sync() }
                if (result.isSuccess) _online.value = true
                // On AuthRequiredException the session is signed out, so the next pass waits at
                // the token check.
                result.exceptionOrNull()?.let {
                    _online.value = false
                    // Sessie niet meer geldig: afmelden.
                    if (it is AuthRequiredException) Session.signOut()
                }

                // Sneller pollen als sync true meldt, anders rustig.
                delay(if (result.getOrNull() == true) 4_000L else 30_000L)
            }
        }
    }

    /**
     * Unlike the loop, a failure here leaves online unchanged.
     */
    fun refresh() {
        viewModelScope.launch {
            val result = runCatching { repo.sync() }
            if (result.isSuccess) _online.value = true
        }
    }

    fun observe(id: Long): Flow<Place?> = repo.observe(id)

    fun add(text: String, onResult: (AddResult) -> Unit) {
        // The callback runs on viewModelScope's main dispatcher, so it may touch UI state.
        viewModelScope.launch { onResult(repo.addShared(text)) }
    }

    fun retry(id: Long) {
        viewModelScope.launch {
            // When retry returns true, an immediate sync shows the new state without waiting up to
            // 30 s for the loop.
            if (!repo.retry(id)) {
                toast("Home lab is niet bereikbaar. Ben je thuis op wifi?")
            } else {
                refresh()
            }
        }
    }

    fun delete(id: Long) {
        viewModelScope.launch {
            val removed = repo.delete(id)
            // A false result from delete is shown as a toast.
            if (!removed) toast("Kon niet verwijderen: home lab is niet bereikbaar.")
        }
    }

    private fun toast(msg: String) {
        // Uses the application context, so the toast does not depend on a live activity.
        Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG).show()
    }
}
