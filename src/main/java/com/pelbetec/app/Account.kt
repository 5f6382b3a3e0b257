/*
 * Holds a user profile and turns it into a JSON string with toJson and back into an Account with
 * from, which fills in defaults for missing or blank fields.
 */
package com.pelbetec.app

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class Account(
    val id: String,
    val name: String,
    val email: String?,
    val providers: List<String>,
    val isAdmin: Boolean = false,
    val tester: Boolean = false,
    val avatar: Long? = null,
    // Gebruiker heeft echt een eigen naam gekozen
    val nameChosen: Boolean = true
) {
    fun toJson(): String = JSONObject().apply {
        put("id", id); put("name", name); put("email", email)
        put("providers", JSONArray(providers)); put("isAdmin", isAdmin)
        // A null avatar is written as 0, and from keeps only positive values, so it reads back as
        // null.
        put("tester", tester); put("avatar", avatar ?: 0L)
        put("nameChosen", nameChosen)
    }.toString()

    companion object {
        // A missing id throws JSONException. A blank name becomes "Reiziger", a blank or literal
        // "null" email becomes null, and a missing nameChosen defaults to true.
        @Throws(JSONException::class)
        fun from(json: JSONObject) = Account(
            id = json.getString("id"),
            name = json.optString("name").ifBlank { "Reiziger" },
            email = json.optString("email").let { if (it.isBlank() || it == "null") null else it },
            providers = json.optJSONArray("providers")?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList(),
            isAdmin = json.optBoolean("isAdmin"),
            tester = json.optBoolean("tester"),
            avatar = json.optLong("avatar", 0L).takeIf { it > 0 },
            nameChosen = json.optBoolean("nameChosen", true)
        )
    }
}
