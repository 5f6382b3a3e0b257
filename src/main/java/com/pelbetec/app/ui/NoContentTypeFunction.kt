/*
 * Ignores the item it is given and always returns null as the content type.
 */
package com.pelbetec.app.ui

object NoContentTypeFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
