package com.pelbetec.app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.pelbetec.app.Prefs
import com.pelbetec.app.TravelApp
import com.pelbetec.app.analysis.FriendsOverview
import com.pelbetec.app.analysis.Person
import com.pelbetec.app.analysis.ServerException
import com.pelbetec.app.analysis.TravelServer
import com.pelbetec.app.data.Place
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Friends + the features built on top of the friend graph (shared map, discover). */
class FriendsViewModel(app: Application) : AndroidViewModel(app) {
    data class State(
        val overview: FriendsOverview? = null,
        val loading: Boolean = false,
        val error: String? = null,
        val query: String = "",
        val people: List<Person> = emptyList(),
        val searching: Boolean = false,
        /** Key of the in-flight action, or null. */
        val busy: String? = null,
        /** One-shot result message, or null. */
        val message: String? = null,
    )

    /**
     * The hash is masked to 0..2147483647, then negated minus one, so ids land in -1..-2147483648
     * and are never zero or positive. For example, hashCode -5 gives 2147483643 and then
     * -2147483644, and hashCode 0 gives -1. Different server ids can still collide when their
     * hashCodes match.
     */
    companion object {
        /** Stable negative local id derived from a friend's place server id. */
        fun fakeId(serverId: String): Long = -(serverId.hashCode().toLong() and 0x7fffffffL) - 1L
    }

    private val repo = (app as TravelApp).repository
    private fun server() = TravelServer(Prefs.serverUrl(getApplication()))

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    /** Loaded map per friend id. */
    private val _maps = MutableStateFlow<Map<String, FriendMapUi>>(emptyMap())
    val maps: StateFlow<Map<String, FriendMapUi>> = _maps.asStateFlow()

    /** Server ids of friends' places already saved into the own account. */
    private val _saved = MutableStateFlow<Set<String>>(emptySet())
    val saved: StateFlow<Set<String>> = _saved.asStateFlow()

    /** serverId of the shared place whose save is currently running, or null;
     *  only one save runs at a time. */
    private val _saving = MutableStateFlow<String?>(null)
    val saving: StateFlow<String?> = _saving.asStateFlow()

    private var searchJob: Job? = null

    private fun errorText(e: Throwable) = when (e) {
        is ServerException -> e.message ?: "Er ging iets mis"
        is IOException -> "Home lab is niet bereikbaar. Ben je thuis op wifi?"
        else -> e.message ?: "Er ging iets mis"
    }

    fun load() {
        // The error is cleared up front. A failed load keeps the previous overview.
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            withContext(Dispatchers.IO) { runCatching { server().friends() } }
                .onSuccess { o -> _state.update { it.copy(overview = o, loading = false, error = null) } }
                .onFailure { e -> _state.update { it.copy(loading = false, error = errorText(e)) } }
        }
    }

    fun search(q: String) {
        _state.update { it.copy(query = q) }
        // Only the latest query can write results. On failure, the previous people list is kept.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(250) // debounce, so fast typing doesn't fire a request per keystroke
            _state.update { it.copy(searching = true) }
            withContext(Dispatchers.IO) { runCatching { server().discover(q) } }
                .onSuccess { people -> _state.update { it.copy(people = people, searching = false) } }
                .onFailure { _state.update { it.copy(searching = false) } }
        }
    }

    fun clearMessage() = _state.update { it.copy(message = null) }

    private fun act(key: String, block: suspend TravelServer.() -> String) {
        // Only one key is held. A second action overwrites it, and whichever finishes first resets
        // it to null.
        _state.update { it.copy(busy = key) }
        viewModelScope.launch {
            // Any failure becomes the message text, so busy is always cleared and both lists are
            // refreshed either way.
            val msg = withContext(Dispatchers.IO) { runCatching { server().block() } }
                .getOrElse { errorText(it) }
            _state.update { it.copy(busy = null, message = msg) }
            load()
            // This restarts the 250 ms debounce and cancels any search still pending.
            search(_state.value.query) // refresh the overview and the search results
        }
    }

    fun add(person: Person) = act(person.id) {
        val (relation, user) = requestFriend(userId = person.id)
        if (relation == "friends") "Jij en ${user.name} zijn nu vrienden 🎉"
        else "Verzoek verstuurd naar ${user.name}"
    }

    fun addByCode(code: String) = act("code") {
        // The code is trimmed and upper-cased before sending.
        val (relation, user) = requestFriend(code = code.trim().uppercase())
        if (relation == "friends") "Jij en ${user.name} zijn nu vrienden 🎉"
        else "Verzoek verstuurd naar ${user.name}"
    }

    fun accept(person: Person) = act(person.id) {
        acceptFriend(person.id)
        "Jij en ${person.name} zijn nu vrienden 🎉"
    }

    fun remove(person: Person, message: String) = act(person.id) {
        removeFriend(person.id)
        message
    }

    /** Fetches a friend's whole map for the overlay. Their pins become local
     *  Places with negative fake ids. */
    fun loadMap(friendId: String) {
        // A failure only sets a message and leaves any map already loaded for this friend in
        // place. A success replaces it.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                runCatching {
                    val api = server()
                    val map = api.friendPlaces(friendId)
                    val places = map.places.map { o ->
                        val serverId = o.getString("id")
                        // Original link, falling back to the plain url.
                        val original = o.optString("originalUrl").ifBlank { o.optString("url") }
                        // Fake ids are always negative, derived from the server id.
                        repo.applyRemote(Place(sourceUrl = original), o, api)
                            .copy(id = fakeId(serverId))
                    }
                    // Fake ids of the pins that match one of my own places.
                    val common = map.places
                        .filter { it.optBoolean("matchesMine") }
                        .map { fakeId(it.getString("id")) }
                        .toSet()
                    FriendMapUi(map.friend, places, common, map.myCommonServerIds)
                }
            }
                .onSuccess { ui -> _maps.update { it + (friendId to ui) } }
                .onFailure { e -> _state.update { it.copy(message = errorText(e)) } }
        }
    }

    /** Saves a copy of a friend's place into the own account, then syncs. */
    fun save(place: Place) {
        val serverId = place.serverId ?: return
        // _saving is set before the coroutine starts, so a second tap returns here even before the
        // first save begins.
        if (_saving.value != null) return // one copy in flight at a time
        _saving.value = serverId
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    TravelServer(Prefs.serverUrl(getApplication())).copyPlace(serverId)
                    repo.sync()
                }
            }
            // This is cleared on both success and failure, before the result is handled, so a
            // failed save can be retried.
            _saving.value = null
            result
                .onSuccess { _saved.update { s -> s + serverId } }
                .onFailure { e -> _state.update { it.copy(message = errorText(e)) } }
        }
    }
}
