@file:JvmName("CategoryKt")

package com.pelbetec.app.data

// Zet een 2-letterige landcode (ISO 3166-1 alfa-2) om naar de bijbehorende vlag-emoji
// (regional-indicator-paar). Leeg/null/ongeldig -> wereldbol.
fun flagEmoji(countryCode: String?): String {
    val cc = countryCode?.trim()?.uppercase() ?: return "🌍"
    if (cc.length != 2 || cc.any { it !in 'A'..'Z' }) return "🌍"
    // Shifts 'A' to U+1F1E6. "NL" gives U+1F1F3 U+1F1F1, and toChars builds the surrogate pairs.
    val base = 0x1F1E6 - 'A'.code
    return String(Character.toChars(cc[0].code + base)) +
           String(Character.toChars(cc[1].code + base))
}
