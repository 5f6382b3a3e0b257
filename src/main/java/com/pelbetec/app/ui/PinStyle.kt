package com.pelbetec.app.ui

/**
 * Wat er om een marker heen getekend wordt:
 *  - [ring] kleurt de cirkel-rand.
 *  - [star] zet een gouden ster rechtsboven.
 */
data class PinStyle(
    val ring: Int = android.graphics.Color.WHITE,
    val star: Boolean = false,
) {
    /** Sleutel die deze stijl beschrijft. */
    val key: String get() = "-r" + Integer.toHexString(ring) + if (star) "-s" else ""
}
