package com.pelbetec.app.data

// De categorieen van een plaats, met label, emoji, kleur en een omschrijving.
enum class Category(
    val label: String,
    val emoji: String,
    val color: Long,      // ARGB
    val hint: String,
) {
    HOTEL("Verblijven", "🏨", 0xFF7C5CFF, "hotels, boomhutten, glamping, bijzondere verblijven"),
    ACTIVITY("Te doen", "🎯", 0xFF10B981, "attracties, tours, musea, pretparken, sport"),
    EXPERIENCE("Unieke ervaringen", "✨", 0xFFEC4899,
        "eenmalige of bijzondere belevingen die je nergens anders hebt"),
    FESTIVAL("Festivals", "🎉", 0xFFF97316, "festivals, feesten, jaarlijkse evenementen en tradities"),
    FOOD("Eten & drinken", "🍽️", 0xFFEAB308, "restaurants, bars, markten, food spots"),
    NATURE("Natuur", "🏞️", 0xFF0EA5E9, "stranden, watervallen, bergen, uitzichtpunten, natuurparken"),
    OTHER("Overig", "📍", 0xFF64748B, "alles wat niet in een andere groep past");

    companion object {
        // Onbekende of lege sleutel valt terug op Overig.
        fun fromKey(key: String?): Category {
            val k = key?.trim()
            // Matches the enum name, not the label, ignoring case after trimming. " food " gives
            // FOOD, "Eten & drinken" gives OTHER, and null gives OTHER.
            return entries.firstOrNull { it.name.equals(k, ignoreCase = true) } ?: OTHER
        }
    }
}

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
