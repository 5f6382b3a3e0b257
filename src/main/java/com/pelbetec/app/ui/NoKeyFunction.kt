/*
 * Ignores the item it is given and always returns null as its key.
 */
package com.pelbetec.app.ui

object NoKeyFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
