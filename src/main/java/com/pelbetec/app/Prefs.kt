package com.pelbetec.app

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow

/** App-wide settings: server address, pending invite code and user name. */
object Prefs {
    private const val FILE = "settings"
    private const val KEY_SERVER = "server_url"
    private const val KEY_CUSTOM = "server_custom"
    private const val KEY_INVITE = "pending_invite"
    private const val KEY_NAME = "user_name"

    /** Emits each newly saved invite code. */
    val inviteChanges = MutableStateFlow<String?>(null)

    // Default server address.
    val DEFAULT_SERVER_URL = "https://homelab.example"

    /** Direct LAN address. */
    const val LAN_URL = "http://192.168.0.20:8765"

    private fun prefs(context: Context) =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * A blank stored address counts as unset and falls back to the default.
     */
    fun serverUrl(context: Context): String =
        prefs(context).getString(KEY_SERVER, null)?.takeIf { it.isNotBlank() }
            ?: DEFAULT_SERVER_URL

    /**
     * Defaults to marking the address as user-chosen. Pass custom = false when storing an address
     * automatically.
     */
    fun setServerUrl(context: Context, url: String, custom: Boolean = true) {
        prefs(context).edit().putString(KEY_SERVER, url.trim()).putBoolean(KEY_CUSTOM, custom).apply()
    }

    /** True once the user saved an address by hand. */
    fun serverUrlIsCustom(context: Context): Boolean = prefs(context).getBoolean(KEY_CUSTOM, false)

    /** Invite code saved for later use, or empty. */
    fun pendingInvite(context: Context): String = prefs(context).getString(KEY_INVITE, "").orEmpty()

    fun setPendingInvite(context: Context, code: String) {
        // Normalised before storing and emitting: "  ab12 " becomes "AB12".
        val clean = code.trim().uppercase()
        prefs(context).edit().putString(KEY_INVITE, clean).apply()
        inviteChanges.value = clean
    }

    /** The user's display name, or empty. */
    fun userName(context: Context): String = prefs(context).getString(KEY_NAME, "").orEmpty()

    fun setUserName(context: Context, name: String) {
        prefs(context).edit().putString(KEY_NAME, name.trim()).apply()
    }
}
